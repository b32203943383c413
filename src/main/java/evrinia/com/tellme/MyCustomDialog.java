/*
 * A rating dialog with a star bar and two buttons. Submit passes the current rating as a string to
 * the ReadyListener supplied at construction, then dismisses. Cancel dismisses without calling the
 * listener.
 */
package evrinia.com.tellme;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

public class MyCustomDialog extends Dialog {

    private ReadyListener readyListener;
    /**
     * Assigned in onCreate; SubmitListener reads it, which is safe because the buttons are also
     * wired up in onCreate.
     */
    RatingBar ratestar;
    public MyCustomDialog(Context context,String question, ReadyListener readyListener) {
        super(context);
        this.readyListener = readyListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_bar);
        this.setTitle("Please Rate It !");
        Button btnSubmit = (Button)findViewById(R.id.submit);
        Button btnCancel=(Button)findViewById(R.id.cancel);
        btnSubmit.setOnClickListener(new SubmitListener());
        btnCancel.setOnClickListener(new CancelListener());

        ratestar=(RatingBar)findViewById(R.id.ratingbar_default);
        // A RatingBar's progress drawable has three layers. Layer 2 (the filled stars) is tinted
        // green; layers 0 and 1 (background and secondary progress) are grey.
        LayerDrawable stars = (LayerDrawable) ratestar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#00C853"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#BDBDBD"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.parseColor("#BDBDBD"), PorterDuff.Mode.SRC_ATOP);
    }
    private class CancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MyCustomDialog.this.dismiss();
        }
    }



    private class SubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The float rating becomes text, so three and a half stars arrive as "3.5".
            readyListener.ready((String.valueOf(ratestar.getRating())));
            MyCustomDialog.this.dismiss();
        }
    }
    public interface ReadyListener {
        public void ready(String response);

    }

}
