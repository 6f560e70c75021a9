/*
 * Applies skin-dependent resources to views. Every method uses id when AirCtrlDB.mSkinColour is
 * Skin_Black and whiteId when it is Skin_White. Any other skin value leaves the view's resources
 * as they were.
 */
package com.talveren.smart.utils;

import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mSkinColour;

import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB.SkinColour;

public class BgImageUtils {
	public static void setBgImage(View view , int id ,int whiteId ,String text){
		
		
		// Text is set only when it is non-null and non-empty. In Android a Button is a TextView,
		// so buttons also take this branch and get the text colour: white on the black skin, black
		// on the white skin.
		if(text!=null&&!text.equals("")){
		if(view instanceof TextView){
		((TextView) view).setText(text);
			if(mSkinColour == SkinColour.Skin_Black){
				((TextView) view).setTextColor(Color.WHITE);
				
				((TextView) view).setBackgroundResource(id);
				
			}else if(mSkinColour == SkinColour.Skin_White){
				((TextView) view).setTextColor(Color.BLACK);
				
				((TextView) view).setBackgroundResource(whiteId);
				
			}
		}else if(view instanceof Button){
			((Button) view).setText(text);
			
			if(mSkinColour == SkinColour.Skin_Black){
				((Button) view).setBackgroundResource(id);
				
			}else if(mSkinColour == SkinColour.Skin_White){
				((Button) view).setBackgroundResource(whiteId);
				
			}
		}
	}
		
		// This runs whether or not text was given, so the background is applied for both skins
		// even when the text is empty.
		if(mSkinColour == SkinColour.Skin_Black){
			view.setBackgroundResource(id);
			
		}else if(mSkinColour == SkinColour.Skin_White){
			view.setBackgroundResource(whiteId);
			
		}
	}
	
	/**
	 * Views that are not ImageViews are ignored. The matrix is set before the image, and ImageView
	 * uses it only with the MATRIX scale type.
	 */
	public static void setImageResource(View view , int id ,int whiteId ,Matrix matrix ){
		if(view instanceof ImageView){
			if(matrix !=null){
			((ImageView) view).setImageMatrix(matrix);
			}
			if(mSkinColour == SkinColour.Skin_Black){
				((ImageView) view).setImageResource(id);
				
			}else if(mSkinColour == SkinColour.Skin_White){
				((ImageView) view).setImageResource(whiteId);
				
			}
		}
	}
	
	/**
	 * Makes the same skin selection as setImageResource and also loads the image by resource id.
	 */
	public static void setImageBitmap(View view , int id ,int whiteId ,Matrix matrix ){
		if(view instanceof ImageView){
			if(matrix !=null){
			((ImageView) view).setImageMatrix(matrix);
			}
			if(mSkinColour == SkinColour.Skin_Black){
				((ImageView) view).setImageResource(id);
				
			}else if(mSkinColour == SkinColour.Skin_White){
				((ImageView) view).setImageResource(whiteId);
			}
		}
	}
}
