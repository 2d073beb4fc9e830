package com.dormenex.client.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.util.SpanUtils;
import com.elderio.ui.R;
import com.tencent.qcloud.timchat.comm.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An easy adapter to map static data to views defined in an XML file. You can
 * specify the data backing the list as a List of Maps. Each entry in the
 * List corresponds to one row in the list. The Maps contain the data for
 * each row, and should include all the entries specified in "from"
 * <p>
 * The adapter will create a view for each Map in the list and sets the
 * data in the views defined in the "to" parameter. Text is shown in red and
 * the rows can be filtered by word prefix.
 */
public class FilterableMapAdapter extends BaseAdapter implements Filterable {

    /**
     * publishResults replaces this with the filtered list. originalData keeps the unfiltered rows.
     */
    private List<? extends Map<String, ?>> data;

    private int resource;

    private int dropDownResource;

    private final LayoutInflater inflater;

    private String[] from;

    private int[] to;

    private NameFilter filter;

    /**
     * Snapshot of data taken on the first filtering pass. Later filtering always starts from it,
     * so changes made afterwards to the list passed in are not seen by the filter.
     */
    private ArrayList<Map<String, ?>> originalData;

    /**
     * When null, getDropDownView falls back to inflater.
     */
    private LayoutInflater dropDownInflater;

    private ViewBinder viewBinder;

    /**
     * Constructor
     * 
     * @param context
     *            The context used to obtain the layout inflater
     * @param data
     *            A List of Maps. Each entry in the List corresponds to one row
     *            in the list. The Maps contain the data for each row, and
     *            should include all the entries specified in "from"
     * @param resource
     *            Resource identifier of a view layout that defines the views
     *            for this list item. The layout file should include at least
     *            those named views defined in "to"
     * @param from
     *            A list of column names that will be added to the Map associated
     *            with each item.
     * @param to
     *            The views that should display column in the "from" parameter.
     *            The first N views in this list are given the values of the
     *            first N columns in the from parameter.
     */
    public FilterableMapAdapter(Context context, List<? extends Map<String, ?>> data,
            @LayoutRes int resource, String[] from, @IdRes int[] to) {
        this.data = data;
        // Drop-down rows use the same layout as normal rows unless dropDownResource is changed.
        this.resource = this.dropDownResource = resource;
        this.from = from;
        this.to = to;
        inflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(inflater, position, convertView, parent, resource);
    }

    private View createViewFromResource(LayoutInflater inflater, int position, View convertView,
            ViewGroup parent, int resource) {
        View v;
        // A recycled view is reused as is, so bindView must set every mapped view again.
        if (convertView == null) {
            v = inflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }

        bindView(position, v);

        return v;
    }

    /**
     * @see android.widget.Adapter#getDropDownView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(dropDownInflater == null ? inflater : dropDownInflater,
                position, convertView, parent, dropDownResource);
    }

    private void bindView(int position, View view) {
        // A null row map returns early, leaving a recycled view showing its previous content.
        final Map dataSet = data.get(position);
        if (dataSet == null) {
            return;
        }

        final ViewBinder binder = viewBinder;
        final String[] from = this.from;
        final int[] to = this.to;
        // The length of to drives the loop. from must have at least as many entries, or from[i]
        // throws.
        final int count = to.length;

        for (int i = 0; i < count; i++) {
            // Ids missing from the layout are skipped without error.
            final View v = view.findViewById(to[i]);
            if (v != null) {
                final Object data = dataSet.get(from[i]);
                // Null values become "", so the binder and setViewText never get null text.
                String text = data == null ? "" : data.toString();
                if (text == null) {
                    text = "";
                }
                boolean bound = false;
                if (binder != null) {
                    // The binder gets the first chance. Returning true skips all default binding
                    // for this view.
                    bound = binder.setViewValue(v, data, text);
                }
                if (!bound) {
                    // A Checkable gets checked state from a Boolean. Otherwise it falls back to
                    // text if it is a TextView.
                    if (v instanceof Checkable) {
                        if (data instanceof Boolean) {
                            ((Checkable) v).setChecked((Boolean) data);
                        } else if (v instanceof TextView) {
                            // Note: keep the instanceof TextView check at the
                            // bottom of these
                            // ifs since a lot of views are TextViews (e.g.
                            // CheckBoxes).
                            setViewText((TextView) v, text);
                        } else {
                            // A Checkable that is not a TextView accepts only Boolean data.
                            throw new IllegalStateException(v.getClass().getName()
                                    + " should be bound to a Boolean, not a "
                                    + (data == null ? "<unknown type>" : data.getClass()));
                        }
                    } else if (v instanceof TextView) {
                        setViewText((TextView) v, text);
                    } else if (v instanceof ImageView) {
                        // Integer data is a resource id. Any other value goes through its string
                        // form.
                        if (data instanceof Integer) {
                            setViewImageResource((ImageView) v, (Integer) data);
                        } else {
                            setViewImageFromString((ImageView) v, text);
                        }
                    } else {
                        // Only Checkable, TextView and ImageView are bound by default. Any other
                        // view needs a ViewBinder returning true.
                        throw new IllegalStateException(v.getClass().getName()
                                + " is not a "
                                + " view that can be bounds by this SimpleAdapter");
                    }
                }
            }
        }
    }

    /**
     * Called by bindView() to set the image for an ImageView but only if there
     * is no existing ViewBinder or if the existing ViewBinder cannot handle
     * binding to an ImageView.
     * 
     * By default, the value will be treated as an image resource.
     * 
     * @param v
     *            ImageView to receive an image
     * @param value
     *            the value retrieved from the data set
     * 
     * @see #setViewImageResource(ImageView, int)
     * @see #setViewImageFromString(ImageView, String)
     */
    public void setViewImageResource(ImageView v, int value) {
        v.setImageResource(value);
    }

    /**
     * Called by bindView() to set the image for an ImageView but only if there
     * is no existing ViewBinder or if the existing ViewBinder cannot handle
     * binding to an ImageView.
     * 
     * FilterableMapAdapter will try to handle the String as an image resource
     * ID. If the String is not a number, the method will then treat the
     * String as a Uri string.
     * 
     * @param v
     *            ImageView to receive an image
     * @param value
     *            The value retrieved from the data set
     * 
     * @see #setViewImageResource(ImageView, int)
     * @see #setViewImageFromString(ImageView, String)
     */
    public void setViewImageFromString(ImageView v, String value) {
        // Anything Integer.parseInt rejects, including "", is handled as a Uri string.
        try {
            // by default, the value is an image resource ID
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            // if it's not an image resource ID, assume it's a Uri (all we can
            // hope for...)
            v.setImageURI(Uri.parse(value));
        }
    }

    /**
     * Called by bindView() to set the text for a TextView but only if there is
     * no existing ViewBinder or if the existing ViewBinder cannot handle
     * binding to a TextView.
     * 
     * @param v
     *            TextView to receive text
     * @param text
     *            the text to be set for the TextView
     * 
     * @see #setViewImageResource(ImageView, int)
     * @see #setViewImageFromString(ImageView, String)
     */
    public void setViewText(TextView v, String text) {
        // All default text binding goes through the red coloring.
        setColoredText(v, text);
    }

    // Sets the text in the red highlight color.
    public void setColoredText(TextView textView, String text) {
        // A null argument leaves the view's current text untouched.
        if (text == null || textView == null) {
            return;
        }

        SpanUtils spanUtils = new SpanUtils();
        // Only non-empty text gets the red_fc color span. Empty text sets whatever create() gives
        // with nothing appended.
        if (!TextUtils.isEmpty(text)) {
            final int color = Util.getColor(R.color.red_fc);
            spanUtils.setForegroundColor(color);
            spanUtils.append(text);
        }

        CharSequence styledText = spanUtils.create();
        textView.setText(styledText);
    }

    /**
     * <p>
     * Filters the rows whose column values contain a word starting with the
     * given prefix.
     */
    private class NameFilter extends Filter {
        /**
         * Filter runs this off the UI thread. publishResults then applies the results on the UI
         * thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            final FilterResults results = new FilterResults();

            // Snapshots the current rows once, so a shorter prefix after a longer one can bring
            // rows back.
            if (originalData == null) {
                originalData = new ArrayList<Map<String, ?>>(data);
            }

            // A null or empty prefix restores every row in the snapshot.
            if (prefix == null || prefix.length() == 0) {
                final ArrayList<Map<String, ?>> list = originalData;
                results.values = list;
                results.count = list.size();
            } else {
                // Matching is case-insensitive, using the default locale's lowercasing.
                final String prefixString = prefix.toString().toLowerCase();

                final ArrayList<Map<String, ?>> values = originalData;
                final int count = values.size();

                final ArrayList<Map<String, ?>> newValues = new ArrayList<Map<String, ?>>(count);

                for (int i = 0; i < count; i++) {
                    final Map<String, ?> item = values.get(i);
                    // Null rows are never included in filtered results.
                    if (item == null)
                        continue;

                    // Every mapped column is searched. Null values are skipped, and other values
                    // are matched by their string form.
                    final int cs = to.length;
                    columns:
                    for(int j=0; j<cs; j++){
                        // Words are split on single spaces only. For example, "Red Wine" matches
                        // prefix "wi" but not "ine".
                        final Object value = item.get(from[j]);
                        if (value == null)
                            continue;
                        final String[] words = value.toString().split(" ");
                        
                        for (String word : words) {
                            if (word.toLowerCase().startsWith(prefixString)) {
                                newValues.add(item);
                                break columns;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // noinspection unchecked
            data = (List<Map<String, String>>) results.values;
            // An empty result invalidates the list instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * <p>
     * Returns the filter to be used with this adapter.
     * </p>
     * 
     * @return a Filter instance used to filter the data set in the DropDownList
     */
    @Override
    public Filter getFilter() {
        // Created lazily once and reused, so its state carries across calls.
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    /**
     * This class can be used by external clients of this adapter to bind
     * values for views.
     */
    public static interface ViewBinder {
        /**
         * Binds the specified data to the specified view.
         * 
         * When binding is handled by this ViewBinder, this method must return
         * true. If this method returns false, FilterableMapAdapter will attempt
         * to handle the binding on its own.
         * 
         * @param view
         *            the view to bind the data to
         * @param data
         *            the data to bind to the view
         * @param textRepresentation
         *            a safe String representation of the supplied data: it is
         *            either the result of data.toString() or an empty String
         *            but it is never null
         * 
         * @return true if the data was bound to the view, false otherwise
         */
        boolean setViewValue(View view, Object data, String textRepresentation);
    }
}
