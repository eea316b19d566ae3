/*
 * Delivers the search reply to the helper. The handler, bound to the looper of the thread that
 * created it in onClick, passes the message object to showResultDialog and prints and drops any
 * exception.
 */
package app.productsearch;

import android.os.Handler;
import android.os.Message;

class SearchResultHandler extends Handler {
    final SearchClickListener searchClickListener;

    SearchResultHandler(SearchClickListener clickListener) {
        this.searchClickListener = clickListener;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            searchClickListener.searchDialogHelper.showResultDialog(searchClickListener.activity, msg.obj, searchClickListener.formId, searchClickListener.isForTextField);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
