package evrinia.com.tellme.models;

/** A city of the spinner: the name shown and the id sent as city_id. */
public class CityId {
    private String cityName;
    private int cityId;

    public CityId(String cityName, int cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCityId() {
        return cityId;
    }
}
