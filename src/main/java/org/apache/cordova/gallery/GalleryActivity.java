/*
 * Loads the media store's images into buckets, skipping those whose extension differs from
 * GalleryPlugin.type, and keeps the buckets in the order their first image came from the cursor.
 * The spinner chooses a bucket, and the adapter draws that bucket's list. Tapping a cell goes
 * through toggle, which enforces the count limit and keeps chosen in tap order. Done appends
 * chosen to Bimp.drr in that order and finishes with RESULT_OK.
 */
package org.apache.cordova.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.vm53.daxuelian.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the device's images of the format GalleryPlugin.type (all of them when it is empty), one
 * bucket at a time, and lets the user select at most GalleryPlugin.imageCount. Done puts the
 * chosen paths into Bimp.drr; back leaves it empty.
 */
public class GalleryActivity extends Activity {
	/**
	 * Target for the longer side of a thumbnail; thumbnail divides the image's longer side by it
	 * to get the sample size.
	 */
	private static final int THUMBNAIL_SIZE = 200;
	/**
	 * Index i matches spinner position i, because the spinner's names are built from this list in
	 * the same order.
	 */
	private final List<GalleryBucket> buckets = new ArrayList<GalleryBucket>();
	/**
	 * Items in the order they were selected; this order, not grid order, becomes the order of
	 * Bimp.drr.
	 */
	private final List<ImageItem> chosen = new ArrayList<ImageItem>();
	/**
	 * Points at a bucket's own list rather than a copy, so each item's isSelected flag is kept
	 * when the user switches buckets and back.
	 */
	private List<ImageItem> shown = new ArrayList<ImageItem>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		// Must run before the names and shown are built from buckets.
		loadBuckets();
		List<String> names = new ArrayList<String>();
		for (GalleryBucket bucket : buckets) {
			// A bucket named Camera with 12 images reads "Camera (12)".
			names.add(bucket.bucketName + " (" + bucket.count + ")");
		}
		// With no images, shown stays the empty list and the grid is empty.
		if (!buckets.isEmpty()) {
			shown = buckets.get(0).imageList;
		}
		Spinner spinner = findViewById(R.id.bucket);
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, names));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Safe to index buckets by position, since names was built from buckets one to
				// one.
				shown = buckets.get(position).imageList;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return shown.size();
			}

			@Override
			public Object getItem(int position) {
				return shown.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because this adapter only ever hands out ImageViews.
				ImageView view = convertView != null ? (ImageView) convertView
						: new ImageView(GalleryActivity.this);
				ImageItem item = shown.get(position);
				// The tag names the image that the view shows, so a refresh after a toggle does
				// not decode it again.
				if (!item.imagePath.equals(view.getTag())) {
					view.setImageBitmap(thumbnail(item.imagePath));
					view.setTag(item.imagePath);
				}
				// The padding leaves a margin where the background colour shows around the
				// picture.
				view.setPadding(8, 8, 8, 8);
				// A selected image gets a blue frame.
				view.setBackgroundColor(item.isSelected ? 0xFF1E88E5 : 0);
				return view;
			}
		};
		GridView grid = findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(shown.get(position));
			}
		});

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends rather than replaces, so the result is only the current choice if
				// Bimp.drr was empty beforehand.
				for (ImageItem item : chosen) {
					Bimp.drr.add(item.imagePath);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/** Selects or unselects the image; a selection past GalleryPlugin.imageCount is refused. */
	private void toggle(ImageItem item) {
		// Only a new selection is refused; unselecting always goes through. With imageCount 1 and
		// one image chosen, tapping a second image shows the toast, while tapping the chosen one
		// unselects it.
		if (!item.isSelected && chosen.size() >= GalleryPlugin.imageCount) {
			Toast.makeText(this, getString(R.string.max_selected, GalleryPlugin.imageCount),
					Toast.LENGTH_SHORT).show();
			return;
		}
		item.isSelected = !item.isSelected;
		if (item.isSelected) {
			chosen.add(item);
		} else {
			// Removing frees a slot under the limit.
			chosen.remove(item);
		}
		// Redraws the grid so the frame follows the new state.
		adapter.notifyDataSetChanged();
	}

	/** Reads the media store's images of the wanted format, grouped by bucket name. */
	private void loadBuckets() {
		// No selection or sort order is given, so every image comes back in the provider's default
		// order; the column indexes 0, 1 and 2 used below follow this projection.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		// A null cursor leaves buckets empty.
		if (cursor == null) {
			return;
		}
		Map<String, GalleryBucket> byName = new LinkedHashMap<String, GalleryBucket>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			// The text after the last dot: "/x/b.PNG" gives "PNG". A path with no dot gives the
			// whole path, since lastIndexOf returns -1 and the substring starts at 0.
			String extension = path.substring(path.lastIndexOf('.') + 1);
			// An empty type keeps every image. The comparison ignores case, so "png" keeps both
			// a.png and b.PNG.
			if (!TextUtils.isEmpty(GalleryPlugin.type) && !GalleryPlugin.type.equalsIgnoreCase(extension)) {
				continue;
			}
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = path;
			GalleryBucket bucket = byName.get(cursor.getString(2));
			if (bucket == null) {
				bucket = new GalleryBucket();
				bucket.bucketName = cursor.getString(2);
				bucket.imageList = new ArrayList<ImageItem>();
				byName.put(bucket.bucketName, bucket);
				buckets.add(bucket);
			}
			bucket.imageList.add(item);
			// count ends up equal to imageList.size().
			bucket.count++;
		}
		cursor.close();
	}

	private static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Integer division: 1000 by 600 gives 1000 / 200 = 5, while 150 by 100 gives 0, which max
		// raises to 1, meaning no reduction.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
