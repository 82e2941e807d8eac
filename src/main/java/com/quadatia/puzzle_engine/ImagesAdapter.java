/*
 * Drives a two-level picture gallery. At the top level each cell is a category showing its first
 * thumbnail and its title, and tapping one switches the same adapter into that category's
 * pictures. The level is held in _inCategory, which is -1 at the top level; getCount and getView
 * both read it, so each change is followed by notifyDataSetInvalidated to redraw the grid. All
 * images, titles, colors and extra actions come from the provider, which must be set with
 * setParamsProvider before the grid asks for any data.
 */
package com.quadatia.puzzle_engine;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ImagesAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener
{
	/**
	 * Receives a drawable resource id when the provider has resource images, or an asset name
	 * otherwise, along with the category and picture indexes.
	 */
	interface OnImageSelectedListener
	{
		void onImageSelected(int id, int catalogId, int pictureId);
        void onImageSelected(String fileName, int catalogId, int pictureId);
	}

	private Context _context;
	private LayoutInflater _inflater;
	/**
	 * Holds only views drawn at the top level, keyed by position, and getItem returns them; a
	 * position not yet drawn gives null.
	 */
	private HashMap<Integer, View> _views = new HashMap<Integer, View>();

	private int _inCategory = -1;
	private OnImageSelectedListener _listener;
	private SpecificParametersProvider _provider;

	ImagesAdapter(Context context)
	{
		this._context = context;
		this._inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnImageSelectedListener(OnImageSelectedListener listener)
	{
		_listener = listener;
	}

	@Override
	public int getCount()
	{
		return (_inCategory == -1) ? _provider.getThumbnails().length
				: _provider.getThumbnails()[_inCategory].length;
	}

	@Override
	public Object getItem(int position)
	{
		return _views.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

    /**
     * Returns -1 when the provider supplies asset names instead of resource images.
     */
    public int getResourceId(int categoryId, int pictureId)
    {
        return (_provider.getImages() == null) ?
                -1 : _provider.getImages()[categoryId][pictureId];
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = _inflater.inflate(R.layout.gallery_item, parent,
					false);
		}

		ImageView imgView = (ImageView) convertView.findViewById(R.id.gridview_item_image);
		TextView textView = (TextView) convertView.findViewById(R.id.gridview_item_text);

		if (_inCategory == -1)
		{
			String[] categories = _provider.getStrings();

			textView.setText(categories[position]);
			int resId = _provider.getThumbnails()[position][0];
			imgView.setImageResource(resId);
			_views.put(position, convertView);
			textView.setVisibility(View.VISIBLE);

			// Four color pairs cycle by position, so category 5 uses pair 1. Element 0 tints the
			// cell background, which must be a GradientDrawable, and element 1 colors the title
			// text.
			int colorIndex = position % 4;
			GradientDrawable shape = ((GradientDrawable) convertView
					.getBackground());
			shape.setColor(_provider.getColors()[colorIndex][0]);
			textView.setTextColor(_provider.getColors()[colorIndex][1]);
		}
		else
		{
			int resId = _provider.getThumbnails()[_inCategory][position];
			imgView.setImageResource(resId);
			textView.setVisibility(View.GONE);

			int colorIndex = _inCategory % 4;
			GradientDrawable shape = ((GradientDrawable) convertView
					.getBackground());
			shape.setColor(_provider.getColors()[colorIndex][0]);
		}

		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (_inCategory == -1)
		{
            int imagesLength;
            if (_provider.getImages() != null)
                imagesLength = _provider.getImages().length;
            else
                imagesLength = _provider.getImagesAssetsNames().length;

			// Top-level positions past the image categories are action rows, so with 3 image
			// categories, position 4 runs runnable 1. A position beyond the runnables falls
			// through and is entered as a category.
			if (position >= imagesLength)
			{
				int runnablePosition = position - imagesLength;
				if (runnablePosition < _provider.getRunnables().length)
				{
					_provider.getRunnables()[runnablePosition].run();
					return;
				}
			}

			_inCategory = position;
			notifyDataSetInvalidated();
		}
		else
		{
            if (_listener != null)
            {
                if (_provider.getImages() != null)
                {
                    _listener.onImageSelected(
                            _provider.getImages()[_inCategory][position],
                            _inCategory, position);
                }
                else
                {
                    _listener.onImageSelected(
                            _provider.getImagesAssetsNames()[_inCategory][position],
                            _inCategory, position);
                }
            }
		}
	}

	public boolean inCategory()
	{
		return _inCategory != -1;
	}

	public void exitCategory()
	{
		_inCategory = -1;

		notifyDataSetInvalidated();
	}

	public void setParamsProvider(SpecificParametersProvider provider)
	{
		_provider = provider;
	}
}
