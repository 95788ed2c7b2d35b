/*
 * Hosts a crop editor screen: onCreateView inflates the layout, and onStart builds a CropView
 * sized to the display from the bitmap given to setBitmap, centers it in its container and wires
 * eleven ratio buttons plus OK, apply and cancel to one shared click listener. Each ratio button
 * sets the CropView mode whose constant equals that button's array index, and highlights the same
 * index. Apply and cancel report through the CropListener, so setBitmap and setCropListener must
 * be called before onStart and before any button is pressed.
 */
package com.bramerel.collage.musically.grid.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bramerel.editor.summer.frames.R;

public class CropFragment extends Fragment
{
	String					sourcePath;
	Context					context;
	CropView cropView;

	
	public interface CropListener
	{
		/**
		 * Edges are in source bitmap pixels, as produced by the CropView position getters.
		 */
		public void onCropped(int left, int top, int right, int bottom);
		public void onCancel();
	}

	/**
	 * Receiver of crop and cancel results; notifyCancel, applyCrop and cancelCrop all call it
	 * directly, so it must be set through setCropListener before any of them runs.
	 */
	CropListener listener;
	
	String					outputPath;
	Bitmap bitmap;
	Activity activity;

	Button [] buttons;
	/**
	 * Set in onStart; until then applyCrop and cancelCrop do nothing.
	 */
	boolean ready = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);

		View root = inflater.inflate(R.layout.fragment_crop_editor, container, false);

		return root;
	}

	public void notifyCancel()
	{
		listener.onCancel();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Both fields hold the host activity; context is what onStart hands to the CropView.
		context = getActivity();
		this.activity = getActivity();
	}

	public void setBitmap(Bitmap bitmapIn)
	{
		bitmap = bitmapIn;
	}

	public void setCropListener(CropListener listenerIn)
	{
		listener = listenerIn;
	}
	
	@Override
	public void onStart()
	{
		
		super.onStart();
		sourcePath = null;
		outputPath = null;
		ready =true;
		// add the crop view
		cropView = new CropView(context, sourcePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, bitmap, 1);
		RelativeLayout cropViewContainer = getView().findViewById(R.id.crop_view_container);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cropViewContainer.addView(cropView, lp);

		// Array index i matches CropView mode constant i, which both myClickHandler and
		// highlightMode rely on; all eleven IDs must exist in the layout, since the loop below
		// calls each button.
		buttons = new Button[11];
		
		buttons[0] = getView().findViewById(R.id.button1);
		buttons[1] = getView().findViewById(R.id.button2);
		buttons[2] = getView().findViewById(R.id.button3);
		buttons[3] = getView().findViewById(R.id.button4);
		buttons[4] = getView().findViewById(R.id.button5);
		buttons[5] = getView().findViewById(R.id.button6);
		buttons[6] = getView().findViewById(R.id.button7);
		buttons[7] = getView().findViewById(R.id.button8);
		buttons[8] = getView().findViewById(R.id.button9);
		buttons[9] = getView().findViewById(R.id.button10);
		buttons[10] = getView().findViewById(R.id.button11);
		
		for (Button but : buttons)
			but.setOnClickListener(clickListener);
		
		getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);	
		getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
		getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);
		
		// Start in free mode with the first button highlighted; free mode does not reset the crop,
		// so it begins covering the whole image.
		highlightMode(0);
		cropView.setMode(CropView.MODE_FREE);
		

	}


	/**
	 * Resets every button to the unselected border and dimmed text, then marks one; selected must
	 * lie in 0 to 10.
	 */
	void highlightMode(int selected)
	{
		for (int i=0; i<buttons.length; i++)
		{
			buttons[i].setBackgroundResource(R.drawable.crop_border);
			buttons[i].setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.black_50));
		}
		
		buttons[selected].setBackgroundResource(R.drawable.crop_border_selected);
		buttons[selected].setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	

	/**
	 * One listener instance is shared by all fourteen buttons; it is created with the fragment, so
	 * it already exists when onStart wires the buttons.
	 */
	View.OnClickListener	clickListener	= new ButtonClickListener();
	
	
	class ButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			myClickHandler(v);
		}
	}

	/**
	 * Dispatches on view ID; an ID matching none of the branches is ignored.
	 */
	public void myClickHandler(View v)
	{
		int id = v.getId();
		
		if (id == R.id.button1)
		{
			cropView.setMode(CropView.MODE_FREE);
			highlightMode(0);
		}
		else if (id == R.id.button2)
		{
			cropView.setMode(CropView.MODE_SQUARE);
			highlightMode(1);
		}
		else if (id == R.id.button3)
		{
			cropView.setMode(CropView.MODE_W2H1);
			highlightMode(2);
		}
		else if (id == R.id.button4)
		{
			cropView.setMode(CropView.MODE_W1H2);
			highlightMode(3);
		}
		else if (id == R.id.button5)
		{
			cropView.setMode(CropView.MODE_W3H2);
			highlightMode(4);
		}
		else if (id == R.id.button6)
		{
			cropView.setMode(CropView.MODE_W2H3);
			highlightMode(5);
		}
		else if (id == R.id.button7)
		{
			cropView.setMode(CropView.MODE_W4H3);
			highlightMode(6);
		}
		else if (id == R.id.button8)
		{
			cropView.setMode(CropView.MODE_W3H4);
			highlightMode(7);
		}
		else if (id == R.id.button9)
		{
			cropView.setMode(CropView.MODE_W5H4);
			highlightMode(8);
		}
		else if (id == R.id.button10)
		{
			cropView.setMode(CropView.MODE_W4H5);
			highlightMode(9);
		}
		else if (id == R.id.button11)
		{
			cropView.setMode(CropView.MODE_W16H9);
			highlightMode(10);
		}
		else if (id == R.id.button_ok || id == R.id.button_apply_action)
		{
			// OK and apply behave the same.
			applyCrop();
		}
		else if (id == R.id.button_cancel_action)
		{
			cancelCrop();
		}


	}
	
	/**
	 * Values are bitmap pixels: the view subtracts its margin, divides by its display scale and
	 * multiplies by the sample scale of 1 set in onStart.
	 */
	private void applyCrop()
	{
		// Edges are passed in the order left, top, right, bottom, each clamped at 0 by the view.
		// A view without a bitmap has no edges to pass.
		if (ready && cropView.bitmap != null)
			listener.onCropped(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
	}

	private void cancelCrop()
	{
		if (ready)
			listener.onCancel();
	}

}
