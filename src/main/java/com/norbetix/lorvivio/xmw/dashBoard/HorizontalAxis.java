/*
 * Custom view that draws a fixed pattern of horizontal-axis ticks at hard-coded pixel positions
 * with a default Paint.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class HorizontalAxis extends View{

	int width,height,offsetX,offsetY;
	Paint paint=new Paint();
	
	public HorizontalAxis(Context context) {
		super(context);
	}

	 @Override
	    protected void onDraw(Canvas canvas) {
		 System.out.println(offsetX+"   "+offsetY+"  "+width+"  "+height);
		 
 			
		 	// Tall ticks from y 10 to 30 at x 0, 224 and 448; shorter ticks at 74, 148, 298 and
		 	// 372 start at y 15.
		 	canvas.drawLine(0, 30, 0, 10, paint);
		 	canvas.drawLine(448, 30, 448, 10, paint);
		 	canvas.drawLine(224, 30, 224, 10, paint);
		 	
		 	canvas.drawLine(74, 30, 74, 15, paint);
		 	canvas.drawLine(148, 30, 148, 15, paint);
		 	canvas.drawLine(298, 30, 298, 15, paint);
		 	canvas.drawLine(372, 30, 372, 15, paint);
			
			for (int i = 0; i < 11; i++) 
			{
			}

	    }
}
