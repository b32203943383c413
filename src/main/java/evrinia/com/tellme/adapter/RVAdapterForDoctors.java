/*
 * Shows a list of ServiceModel rows as cards in a RecyclerView using the itemfordoctors layout,
 * with a category line in addition to name, difference text, locality and a letter avatar. A tap
 * on the name, avatar, locality or category opens BusinessInfoActivity for that row's business id.
 * The adapter works on its own copy of the rows in persons, shared by binding, click handling and
 * animateTo. Each bind stores the holder as the tag on its views, and the click listeners use that
 * tag to find the row.
 */
package evrinia.com.tellme.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import evrinia.com.tellme.AnalyticsApplication;
import evrinia.com.tellme.BusinessInfoActivity;
import evrinia.com.tellme.R;
import evrinia.com.tellme.models.ServiceModel;
import evrinia.com.tellme.services.ColorGenerators;

import java.util.ArrayList;
import java.util.List;

/**
 * Same as RVAdapter but uses the doctors layout and adds a category field.
 */
public class RVAdapterForDoctors extends  RecyclerView.Adapter<RVAdapterForDoctors.PersonViewHolder> {

    /**
     * Each adapter's own rows, set by the constructor and setItems.
     */
    List<ServiceModel> persons;

    private final LayoutInflater mInflater;
    private Context mContext;


    /**
     * The list is copied, so the add, remove and move helpers never change the caller's list.
     */
    public RVAdapterForDoctors(Context context, List<ServiceModel> persons) {
        mInflater = LayoutInflater.from(context);
        this.persons = new ArrayList<>(persons);
        mContext = context;
    }


    /**
     * Looks up the card's views once; the layout must contain every id used here, the category
     * view included.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        protected CardView cv;
        protected TextView businessName;
        protected TextView difference;
        protected TextView business_id;
        protected ImageView image_url;
        protected TextView locality;
        protected TextView category;
        Tracker mTracker;



        public PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            businessName = (TextView) itemView.findViewById(R.id.business_name);

            difference = (TextView) itemView.findViewById(R.id.txtDifferenece);
            business_id = (TextView) itemView.findViewById(R.id.business_id);
            category = (TextView)itemView.findViewById(R.id.txtCategory);
            image_url = (ImageView) itemView.findViewById(R.id.thumbnail);
            locality = (TextView) itemView.findViewById(R.id.txtLocality);

            // The font is loaded from assets on each holder creation and is applied to name,
            // locality and category.
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Nauman_DemiBold.otf");
            businessName.setTypeface(tf);
            locality.setTypeface(tf);
            category.setTypeface(tf);

            // The application context must be an AnalyticsApplication for this cast; each holder
            // built sends one app-view hit for this screen name.
            AnalyticsApplication application = (AnalyticsApplication)itemView.getContext().getApplicationContext();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Business Name Listing page");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }

        /**
         * Repeats the name text that onBindViewHolder has just set.
         */
        public void bind(ServiceModel serviceModel) {
            businessName.setText(Html.fromHtml(serviceModel.getBusinessname()));
        }
    }
    /**
     * Only defers to RecyclerView's default handling.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView itself adds each card to the parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemfordoctors, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * Gets the holder from the tapped view's tag, reads the holder's current position, and starts
     * BusinessInfoActivity carrying that row's business id as the businessids extra, launched from
     * the context given to the constructor.
     */
    View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PersonViewHolder holder = (PersonViewHolder)view.getTag();
            int position = holder.getPosition();
            ServiceModel person = persons.get(position);
            String businessids = person.getBusinessid();

            Intent intent = new Intent(mContext,BusinessInfoActivity.class);
            intent.putExtra("businessids",businessids);
            mContext.startActivity(intent);
        }
    };
    /**
     * Same steps as clickListener, for taps on the avatar.
     */
    View.OnClickListener clickListenerImage =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PersonViewHolder holder = (PersonViewHolder)view.getTag();
            int position = holder.getPosition();
            ServiceModel person = persons.get(position);
            String businessids = person.getBusinessid();

            Intent intent = new Intent(mContext,BusinessInfoActivity.class);
            intent.putExtra("businessids",businessids);
            mContext.startActivity(intent);
        }
    };
    /**
     * Same steps as clickListener, for taps on the locality text.
     */
    View.OnClickListener clickListenerLocality =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PersonViewHolder holder = (PersonViewHolder)view.getTag();
            int position = holder.getPosition();
            ServiceModel person = persons.get(position);
            String businessids = person.getBusinessid();

            Intent intent = new Intent(mContext,BusinessInfoActivity.class);
            intent.putExtra("businessids",businessids);
            mContext.startActivity(intent);
        }
    };
    /**
     * Same steps as clickListener, for taps on the category text.
     */
    View.OnClickListener clickListenerCategory =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PersonViewHolder holder = (PersonViewHolder)view.getTag();
            int position = holder.getPosition();
            ServiceModel person = persons.get(position);
            String businessids = person.getBusinessid();

            Intent intent = new Intent(mContext,BusinessInfoActivity.class);
            intent.putExtra("businessids",businessids);
            mContext.startActivity(intent);
        }
    };
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        // The four listeners are single objects shared by every card, so the tags set below are
        // what let them find the tapped row.
        ServiceModel serviceModel = persons.get(i);

        personViewHolder.businessName.setOnClickListener(clickListener);
        personViewHolder.image_url.setOnClickListener(clickListenerImage);
        personViewHolder.locality.setOnClickListener(clickListenerLocality);
        personViewHolder.category.setOnClickListener(clickListenerCategory);

        personViewHolder.businessName.setTag(personViewHolder);
        personViewHolder.difference.setTag(personViewHolder);
        personViewHolder.business_id.setTag(personViewHolder);
        personViewHolder.image_url.setTag(personViewHolder);
        personViewHolder.locality.setTag(personViewHolder);
        personViewHolder.category.setTag(personViewHolder);

       // Name, difference, locality and category strings are each parsed as HTML, so markup in
       // them is rendered, not shown as text.
       personViewHolder.businessName.setText(Html.fromHtml(serviceModel.getBusinessname()));

        /*Return the first letter of businessname of serviceModel*/
        String FirstLetter = String.valueOf(serviceModel.getBusinessname().charAt(0));

        // The avatar shows the first character of the name (taken above, so an empty name cannot
        // be bound) on a round badge colored by the MATERIAL generator from the whole name.
        ColorGenerators generator = ColorGenerators.MATERIAL;
        int color = generator.getColor(serviceModel.getBusinessname());

        TextDrawable drawable = TextDrawable.builder().buildRound(FirstLetter, color);
        personViewHolder.image_url.setImageDrawable(drawable);
        personViewHolder.difference.setText(Html.fromHtml(serviceModel.getNewDiffer()));
        personViewHolder.locality.setText(Html.fromHtml(serviceModel.getLocality()));
        personViewHolder.category.setText(Html.fromHtml(serviceModel.getCategory()));

        personViewHolder.bind(serviceModel);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }


    /**
     * Removals, then additions, then moves: the first two loops make persons hold the same rows as
     * models, and the last one puts them in order. Example: persons [A,B,C] and models [C,D,A].
     * Removal leaves [A,C], addition gives [A,D,C], and moves from the end give [D,C,A] and then
     * [C,D,A].
     */
    public void animateTo(List<ServiceModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Goes from the last index down, so a removal never shifts a row the loop has not yet checked;
     * rows are compared with ServiceModel.equals.
     */
    private void applyAndAnimateRemovals(List<ServiceModel> newModels) {
        for (int i = persons.size() - 1; i >= 0; i--) {
            final ServiceModel model = persons.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Goes from the first index up and inserts at the target index, so each added row sits right
     * after the rows already in place before it.
     */
    private void applyAndAnimateAdditions(List<ServiceModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ServiceModel model = newModels.get(i);
            if (!persons.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Goes from the last target down; indexOf returns the first equal row, so a duplicated row has
     * only its first copy moved.
     */
    private void applyAndAnimateMovedItems(List<ServiceModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ServiceModel model = newModels.get(toPosition);
            final int fromPosition = persons.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each helper changes persons before notifying, so the counts RecyclerView reads through
     * getItemCount match the change it is told about.
     */
    public ServiceModel removeItem(int position) {
        final ServiceModel model = persons.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ServiceModel model) {
        persons.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * After the removal, later rows shift down by one, and toPosition is an index into that
     * shorter list.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final ServiceModel model = persons.remove(fromPosition);
        persons.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
    /**
     * The list is swapped without notifying, so RecyclerView shows the new rows only after the
     * caller reports the change.
     */
    public void setItems(List<ServiceModel> persons){
        // A copy, as in the constructor, so animateTo's later changes leave the caller's list untouched.
        this.persons = new ArrayList<>(persons);
    }
}
