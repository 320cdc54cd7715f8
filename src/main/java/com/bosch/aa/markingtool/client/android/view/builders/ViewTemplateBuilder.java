package com.bosch.aa.markingtool.client.android.view.builders;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.R;

import java.util.regex.Matcher;

/**
 * Helper class that creates view which displays name-value pair in the column is set up to fit desired display.
 * Also comment are converted to one or multiline display and fitted to some border.
 */
public class ViewTemplateBuilder {

	private Context context;
	private ViewGroup mParent;
	private LayoutInflater inflater;
	private ViewGroup root;
	private TableLayout lastTable;
	/**
	 * Decides whether a new row may join the last table: rows go into lastTable only while it is
	 * still the most recent view added to root.
	 */
	private View cursor; // last view added to root

	public ViewTemplateBuilder(Context context, ViewGroup parent) {
		this.context = context;
		this.mParent = parent;
		this.inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		// Inflated with attachToRoot false, so the caller must add the result of build to a parent
		// itself.
		root = (LinearLayout) inflater.inflate(R.layout.vtb_root, mParent, false);
	}

	/**
	 * Add header row spanning all the columns
	 * @param text to display
	 */
	public void addHeader(String text) {
		TextView t = new TextView(context);
		t.setPadding(dip(10), dip(10), dip(10), dip(10));
		t.setText(text);
		t.setTextAppearance(context, android.R.style.TextAppearance_Large);

		addToRoot(t);
	}

	private View getCellValue(String value) {
		TextView t = new TextView(context);
		setMatchParentOn(t);
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		t.setPadding(dip(10), dip(5), dip(10), dip(5));
		t.setText(value);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		t.setBackgroundColor(context.getResources().getColor(R.color.cell_value_gray));

		return t;
	}

	private View getCellLabel(String value) {
		TextView t = new TextView(context);
		t.setPadding(dip(10), dip(5), dip(10), dip(5));
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		t.setText(value);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		t.setBackgroundColor(context.getResources().getColor(R.color.white));

		return t;
	}

	private void setMatchParentOn(TextView view) {
		TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParam);
	}

	private void addToRoot(View view) {
		cursor = view;
		root.addView(view);
	}

	public ViewGroup build() {
		return root;
	}

	/**
	 * Add row denoted by name and value column
	 * @param columnName
	 * @param columnValue
	 */
	public void addRow(String columnName, String columnValue) {
		TableRow row = getTableRow();

		row.addView(getCellLabel(columnName));
		// Column index 1 is the one-pixel divider, so label and value sit in columns 0 and 2,
		// matching the stretch settings on the table.
		row.addView(getVerticalDivider(), 1, TableRow.LayoutParams.MATCH_PARENT);
		row.addView(getCellValue(columnValue));

		addRow(row);
	}

	/**
	 * Add row denoted by name and value only if value is not NULL nor empty string
	 * @param columnName
	 * @param columnValue
	 */
	public void addRowOnlyIfHasValue(String columnName, String columnValue) {
		// Null, empty and whitespace-only values are all skipped, so a value of three spaces adds
		// no row.
		if (columnValue!=null && !columnValue.isEmpty() && columnValue.trim().length()!=0) {
			addRow(columnName, columnValue);
		}
	}

	public void addCheckedRow(boolean isChecked, String name) {
		// The table has to exist before its columns are changed, so it is created here before
		// dontStretchFirstColumn, not later in addRow.
		constructNewTableIfNeeded();

		// This changes the whole last table, so any name-value rows already in it also lose
		// stretching on column 0.
		dontStretchFirstColumn();

		TableRow row = getTableRow();

		row.addView(getCellChecked(isChecked), dip(30), dip(30));
		row.addView(getVerticalDivider(), 1, TableRow.LayoutParams.MATCH_PARENT);
		row.addView(getCellLabel(name));

		addRow(row);
	}

	private void dontStretchFirstColumn() {
		lastTable.setColumnStretchable(0, false);
		lastTable.setColumnShrinkable(0, false);
		lastTable.setColumnStretchable(2, true);
		lastTable.setColumnShrinkable(2, true);
		lastTable.setBackgroundColor(context.getResources().getColor(R.color.white));
	}

	private TableRow getTableRow() {
		return new TableRow(context);
	}

	private View getCellChecked(boolean isChecked) {
		ImageView i = new ImageView(context);

		if (isChecked) {
			Drawable checkbox = context.getResources().getDrawable(R.drawable.ic_checkbox);
			i.setImageDrawable(checkbox);
		}

		i.setBackgroundColor(context.getResources().getColor(R.color.cell_value_gray));
		i.setPadding(dip(7), dip(7), dip(7), dip(7));

		return i;
	}

	/**
	 * Converts dp to pixels and truncates; for example 10 dp at density 1.5 gives 15 pixels.
	 */
	private int dip(int dips) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
	}

	/**
	 * Add button which can be clicked and act like part of table structure
	 * @param name to be displayed on button
	 * @param isSelected if behave like selected
	 * @return reference to newly created button
	 */
	public Button addRowWithSingleColumn(String name, boolean isSelected) {

		Button view = new Button(context);

		int selectionColor = isSelected ? R.color.bosch_selected_row_bg : R.color.white;
		view.setBackgroundColor(context.getResources().getColor(selectionColor));
		view.setTextColor(context.getResources().getColor(R.color.bosch_blue));
		view.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		view.setTypeface(Typeface.DEFAULT_BOLD);
		view.setCompoundDrawablesWithIntrinsicBounds(null,null, context.getResources().getDrawable(R.drawable.ic_list_arrow), null);
		view.setText(name);

		TableRow row = getTableRow();
		// With width 0 the button gets its width from the table; the row is 40 dp high.
		row.addView(view,0, dip(40));
		addRow(row);

		return view;
	}

	private void addRow(TableRow row) {
		constructNewTableIfNeeded();
		lastTable.addView(row, TableLayout.LayoutParams.MATCH_PARENT, 0);
		lastTable.addView(getHorizontalDivider());
	}

	private void constructNewTableIfNeeded() {
		// Any header or text added after a table moves the cursor, so the next row begins a fresh
		// table below it rather than joining the earlier one.
		if (lastTable == null || cursor != lastTable) {
			lastTable = new TableLayout(context);
			// Each table opens with a divider and addRow puts a divider after every row, so every
			// row is framed above and below.
			lastTable.addView(getHorizontalDivider());
			lastTable.setColumnStretchable(0, true);
			lastTable.setColumnShrinkable(0, true);

			lastTable.setColumnStretchable(2, true);
			lastTable.setColumnShrinkable(2, true);

			addToRoot(lastTable);
		}
	}

	private View getHorizontalDivider() {
		View div = new View(context);
		div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		div.setBackgroundColor(context.getResources().getColor(R.color.divider_gray));
		return div;
	}

	private View getVerticalDivider() {
		View div = new View(context);
		div.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
		div.setBackgroundColor(context.getResources().getColor(R.color.divider_gray));
		return div;
	}

	/**
	 * Add generic text. Text will be shown as is. Doesn't need to be wrapped up. Used for Comments.
	 * @param comment
	 */
	public void addText(String comment) {
		TextView t = new TextView(context);
		t.setPadding(dip(10), dip(10), dip(10), dip(10));
		t.setSingleLine(false);
		t.setMaxLines(20);
		t.setTextAppearance(context, R.style.textStyle);
		t.setText(comment);

		addToRoot(t);
	}

	/**
	 * Replace all literal backslash-n sequences with the line separator of the device
	 * @param text to modify
	 * @return modified text
	 */
	public static String newlines(String text) {
		// The pattern matches a backslash followed by n in the text, not a real newline;
		// quoteReplacement stops a separator containing backslash or dollar from being read as a
		// group reference.
		return text.replaceAll("\\\\n", Matcher.quoteReplacement(System.getProperty("line.separator")));
	}
}
