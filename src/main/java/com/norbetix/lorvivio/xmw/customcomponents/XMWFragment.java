package com.norbetix.lorvivio.xmw.customcomponents;

import androidx.fragment.app.Fragment;

/**
 * Fragment that holds a back-press handler for the host to call; the fragment itself never invokes
 * it.
 */
public class XMWFragment extends Fragment {

    public OnBackPressInterface onBackPressListener; //Back press event handler


    /**
     * Get back press event listener
     */
    public OnBackPressInterface getOnBackPressListener() {
        return onBackPressListener;
    }

    /**
     * Set back press event listener
     */
    public void setOnBackPressListener(XMWFragment.OnBackPressInterface onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }


    /**
     * Back press event interface
     */
    public interface OnBackPressInterface {
        /**
         * The fragment is passed in so one handler can serve several fragments.
         */
        public void onBackPressed(XMWFragment fragment);
    }
}
