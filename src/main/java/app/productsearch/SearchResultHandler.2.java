package app.productsearch;

import android.os.Handler;
import android.os.Message;

class SearchResultHandler extends Handler {
    final SearchClickListener listener;

    SearchResultHandler(SearchClickListener searchClickListener) {
        this.listener = searchClickListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any exception while showing the result is printed and swallowed, so nothing is shown.
        try {
            listener.owner.onSearchResponse(
                    listener.activity,
                    msg.obj,
                    listener.fieldKeyString,
                    listener.docPDataObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
