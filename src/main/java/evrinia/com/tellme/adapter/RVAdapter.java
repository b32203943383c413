/*
 * Shows a list of ServiceModel rows as cards in a RecyclerView, and each card opens
 * BusinessInfoActivity for its business when tapped. The adapter keeps its own copy of the rows in
 * persons, which the binding, click and animation code all read and change. onCreateViewHolder
 * builds a holder per card view; onBindViewHolder fills it and stores the holder as the tag of its
 * views, which the click listeners read back. animateTo turns the current rows into a new list
 * through removals, then additions, then moves, and tells RecyclerView about each step.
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

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {

    /**
     * Each adapter's own rows, set by the constructor and setItems.
     */
    List<ServiceModel> persons;

    private final LayoutInflater mInflater;
    private  Context mContext;


    /**
     * Copies the given list, so removeItem, addItem and moveItem never change the caller's list.
     */
    public RVAdapter(Context context, List<ServiceModel> persons) {
        mInflater = LayoutInflater.from(context);
        this.persons = new ArrayList<>(persons);
        mContext = context;
    }



    /**
     * Holds the views of one card, looked up once when the holder is built and reused on each
     * bind.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        protected CardView cv;
        protected TextView businessName;
        protected TextView difference;
        protected TextView business_id;
        protected ImageView image_url;
        protected TextView locality;
        Tracker mTracker;


        public PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            businessName = (TextView) itemView.findViewById(R.id.business_name);

            difference = (TextView) itemView.findViewById(R.id.txtDifferenece);
            business_id = (TextView) itemView.findViewById(R.id.business_id);

            image_url = (ImageView) itemView.findViewById(R.id.thumbnail);
            locality = (TextView) itemView.findViewById(R.id.txtLocality);

            // The font file is loaded from assets each time a holder is built and is applied to
            // the name and locality only.
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Nauman_DemiBold.otf");
            businessName.setTypeface(tf);
            locality.setTypeface(tf);
            // The cast requires the app's Application class to be AnalyticsApplication; each new
            // holder sends one app-view hit under this screen name.
            AnalyticsApplication application = (AnalyticsApplication) itemView.getContext().getApplicationContext();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Business Name Listing page");
            mTracker.send(new HitBuilders.AppViewBuilder().build());

        }

        /**
         * Sets the name the same way onBindViewHolder already has, parsing it as HTML.
         */
        public void bind(ServiceModel serviceModel) {
            businessName.setText(Html.fromHtml(serviceModel.getBusinessname()));

        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * Reads the holder back from the tapped view's tag, takes its current position in persons and
     * starts BusinessInfoActivity with that row's business id under the extra key businessids.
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
     * Same steps as clickListener, attached to the avatar image.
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
     * Same steps as clickListener, attached to the locality text.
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
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        // Listeners are shared by all cards; the holder tag set below is what tells them which
        // card was tapped.
        ServiceModel serviceModel = persons.get(i);
        personViewHolder.businessName.setOnClickListener(clickListener);
        personViewHolder.image_url.setOnClickListener(clickListenerImage);
        personViewHolder.locality.setOnClickListener(clickListenerLocality);

        personViewHolder.businessName.setTag(personViewHolder);
        personViewHolder.difference.setTag(personViewHolder);
        personViewHolder.business_id.setTag(personViewHolder);
        personViewHolder.image_url.setTag(personViewHolder);
        personViewHolder.locality.setTag(personViewHolder);
        personViewHolder.businessName.setText(Html.fromHtml(serviceModel.getBusinessname()));

        /*Return the first letter of businessname of serviceModel*/
        String FirstLetter = String.valueOf(serviceModel.getBusinessname().charAt(0));

        // The avatar is a round badge showing the name's first character (taken above, so the name
        // must not be empty), drawn in a color the MATERIAL generator picks from the full name.
        ColorGenerators generator = ColorGenerators.MATERIAL;
        int color = generator.getColor(serviceModel.getBusinessname());

        TextDrawable drawable = TextDrawable.builder().buildRound(FirstLetter, color);
        personViewHolder.image_url.setImageDrawable(drawable);
        personViewHolder.difference.setText(Html.fromHtml(serviceModel.getNewDiffer()));
        personViewHolder.locality.setText(Html.fromHtml(serviceModel.getLocality()));
        personViewHolder.bind(serviceModel);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }


    /**
     * The order matters: the removal and addition loops leave persons holding the same rows as
     * models, and the move loop then fixes their order. Example: persons [A,B,C], models [C,D,A].
     * Removal drops B, giving [A,C]; addition puts D at 1, giving [A,D,C]; moves from the end put
     * A at 2 giving [D,C,A], then D at 1 giving [C,D,A].
     */
    public void animateTo(List<ServiceModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Walks backwards so that removing row i never shifts the rows still to be checked; rows are
     * matched by ServiceModel.equals.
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
     * Walks forwards and inserts at the new list's index, so each missing row lands where it
     * belongs in relation to the rows already placed.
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
     * indexOf finds the first equal row, so with duplicate rows only the first copy is moved.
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
     * Each helper changes persons first and then sends the matching notify call, so RecyclerView
     * always sees counts that fit getItemCount.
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
     * Removing first shifts later rows down by one, and the row is then inserted at toPosition in
     * the shorter list.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final ServiceModel model = persons.remove(fromPosition);
        persons.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
   /**
    * No notify call is made here, so the screen shows the new rows only after the caller tells
    * RecyclerView the data changed.
    */
   public void setItems(List<ServiceModel> persons){
       // Keeps a copy, as the constructor does, so later edits through animateTo leave the
       // caller's list untouched.
       this.persons = new ArrayList<>(persons);
   }
}
