/*
 * Delivers a search reply to the dialog that sent it. The message object goes to onSearchResponse
 * along with the sending listener's activity, field key and document post, and any exception
 * thrown is printed and dropped.
 */
package app.productsearch;

import android.os.Handler;
import android.os.Message;

class ProductSearchResultHandler extends Handler {
    final ProductSearchClickListener listener;

    ProductSearchResultHandler(ProductSearchClickListener searchClickListener) {
        this.listener = searchClickListener;
    }

    @Override
    public void handleMessage(Message msg) {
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
