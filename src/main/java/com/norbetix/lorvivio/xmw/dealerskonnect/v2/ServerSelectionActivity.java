/*
 * Sets the server selection layout as the content view and stores its ListView with id serverList
 * in the serverList field.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

@Keep
public class ServerSelectionActivity extends XMWActivity
{

	ListView serverList= null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_server_selection);

		// This lookup must come after setContentView, since findViewById searches the layout set
		// there.
		serverList = (ListView)findViewById(R.id.serverList);
	}

}
