/*
 * Shows one onboarding page: the page index travels in the fragment arguments, is read back in
 * onCreate and, once the layout is inflated, selects the title text, its font and size spans, and
 * the picture. Pages 0, 1 and 2 each get their own text and image; any other index leaves the
 * inflated layout unchanged.
 */
package com.branorix.tourScreen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branorix.R;
import com.branorix.helpers.CustomTypefaceSpan;

public class TourPageFragment extends Fragment {

    private TextView titleView;
    private ImageView imageView;

    private int page;
    /**
     * Together with pageLimit this splits pages into 0, 1 and 2 inside bindPage.
     */
    private int defaultPage = 0;
    private int pageLimit = 2;

    public static TourPageFragment newInstance(int page, String title) {

        TourPageFragment fragment = new TourPageFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment re-creation, so the index can be restored in onCreate.
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, page keeps its default of 0 and the first page is shown.
        if (getArguments() != null) {
            page = getArguments().getInt("page");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sticker_fragment, container, false);
        titleView = view.findViewById(R.id.blank_textView_title);
        imageView = view.findViewById(R.id.image);

        // The views must exist before bindPage writes into them, so it runs after inflation.
        bindPage(page);
        return view;
    }// onCreateView for Fragment

    private void bindPage(int pageN){
        // Index 0 takes this branch, 1 takes the next because it is below pageLimit (2), and 2
        // takes the last.
        if (pageN == defaultPage) {
            if (pageN < pageLimit) {

                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-ExtraLight.ttf");
                Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-Bold.ttf");

                SpannableString ss = new SpannableString("8\n " +
                        "Types of Sorting\n on\n Single Tap.");

                // Index 0 is the digit 8, set bold; 3 to 25 starts at "Types" and runs through "
                // on" to the space before "Single", set light.
                ss.setSpan(new CustomTypefaceSpan("", bold), 0, 1, 0);
                ss.setSpan(new CustomTypefaceSpan("", typeface), 3, 25, 0);

                // The string is 36 characters long, so this enlarges all of it by 1.3.
                ss.setSpan(new RelativeSizeSpan(1.3f), 0, 36, 0);

                SpannableStringBuilder cs = new SpannableStringBuilder(ss);

                titleView.setText(cs);
                titleView.setText(cs);

                imageView.setImageResource(R.drawable.ts_step1);
            }
        }else if(pageN < pageLimit){

            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-ExtraLight.ttf");
            Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-Bold.ttf");
            Typeface semiBold = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-SemiBold.ttf");

            SpannableString ss = new SpannableString("4\n " +
                    "Useful " +
                    "Options" +
                    "\n - Sleep \t \t \t \t \t \t \t \t \t \n - Ringtone Edit\n" +
                    " - Clean Names \n" +
                    " - Google Lyrics ");

            ss.setSpan(new CustomTypefaceSpan("", bold), 0, 1, 0);
            // Index 17 is the newline after "Options", so 3 to 20 covers "Useful Options" plus the
            // following space and dash; the semi-bold span from 19 overlaps it at that dash.
            ss.setSpan(new CustomTypefaceSpan("", typeface), 3, 20, 0);

            ss.setSpan(new CustomTypefaceSpan("", semiBold), 19, ss.length(), 0);

            // The heading (0 to 19) is enlarged and the bullet list from 18 through 96, the
            // string's end, is shrunk; both size spans cover index 18, where their factors
            // multiply.
            ss.setSpan(new RelativeSizeSpan(1.3f), 0, 19, 0);

            ss.setSpan(new RelativeSizeSpan(0.8f), 18, 96, 0);

            titleView.setText(ss);

            imageView.setImageResource(R.drawable.ic_features4);

        }else if(pageN == pageLimit ){

            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-ExtraLight.ttf");
            Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-Bold.ttf");
            Typeface semiBold = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSans-SemiBold.ttf");

            SpannableString ss = new SpannableString("Scan and Share" +
                    "\n Whatever you want." +
                    "\n- Albums \t" +
                    "\n- Artists\t\t\t" +
                    "\n- Playlists" +
                    "\n - Songs\t\t\t\t");

            // "Scan and Share" is 14 characters, so 0 to 15 also covers its newline; 16 to 34 is
            // exactly "Whatever you want.", and 36 to 83 runs from the space after the first dash
            // to the end of the list.
            ss.setSpan(new RelativeSizeSpan(1.3f), 0, 15, 0);
            ss.setSpan(new CustomTypefaceSpan("", bold), 0, 15, 0);
            ss.setSpan(new RelativeSizeSpan(1.4f), 16, 34, 0);
            ss.setSpan(new CustomTypefaceSpan("", typeface), 16, 34, 0);
            ss.setSpan(new RelativeSizeSpan(0.8f), 36, 83, 0);
            ss.setSpan(new CustomTypefaceSpan("", semiBold), 36, 83, 0);

            titleView.setText(ss);

            imageView.setImageResource(R.drawable.ic_scan);
        }
    }
}// TourPageFragment Class
