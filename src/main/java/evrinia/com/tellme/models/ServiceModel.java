/*
 * Carries one business between the feed, the stored rows and the listings. The two constructors
 * fill different field sets. The fifteen-argument one sets every column except newDiffer. The
 * five-argument one sets only id, name, distance text, locality and category, leaving the other
 * strings null and both int ids 0. A listing row therefore has no city, phone or coordinates.
 * There are no setters, so a row is fixed once built.
 */
package evrinia.com.tellme.models;

/**
 * One business row: all fifteen columns when it comes from the spreadsheet feed, or the five that a
 * listing shows (id, name, distance text, locality, category).
 */
public class ServiceModel {
    /**
     * Latitude and longitude are kept as the text given, e.g. "18.53", so callers must parse them
     * before doing any arithmetic.
     */
    private String districtCd, prospectId, city, servicename, businessid, businessname, image_url, phnno,
            address, latitude, longitude, locality, category, newDiffer;
    /**
     * cityid decides which city's listing a stored row belongs to.
     */
    private int cityid, serviceid;

    public ServiceModel(String districtCd, String prospectId, int cityid, String city, int serviceid,
                        String servicename, String businessid, String businessname, String image_url,
                        String phnno, String address, String latitude, String longitude, String locality,
                        String category) {
        this.districtCd = districtCd;
        this.prospectId = prospectId;
        this.cityid = cityid;
        this.city = city;
        this.serviceid = serviceid;
        this.servicename = servicename;
        this.businessid = businessid;
        this.businessname = businessname;
        this.image_url = image_url;
        this.phnno = phnno;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locality = locality;
        this.category = category;
    }

    /** newDiffer is the distance text shown in a listing, such as "1.23 km". */
    public ServiceModel(String businessid, String businessname, String newDiffer, String locality, String category) {
        this.businessid = businessid;
        this.businessname = businessname;
        this.newDiffer = newDiffer;
        this.locality = locality;
        this.category = category;
    }

    public String getDistrictCd() {
        return districtCd;
    }

    public String getProspectId() {
        return prospectId;
    }

    /**
     * Returns 0 for a row built by the five-argument constructor.
     */
    public int getCityid() {
        return cityid;
    }

    public String getCity() {
        return city;
    }

    public int getServiceid() {
        return serviceid;
    }

    public String getServicename() {
        return servicename;
    }

    public String getBusinessid() {
        return businessid;
    }

    public String getBusinessname() {
        return businessname;
    }

    /**
     * Null for listing rows, which carry no image.
     */
    public String getImage_url() {
        return image_url;
    }

    public String getPhnno() {
        return phnno;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocality() {
        return locality;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Null for rows built by the fifteen-argument constructor, which never sets it.
     */
    public String getNewDiffer() {
        return newDiffer;
    }
}
