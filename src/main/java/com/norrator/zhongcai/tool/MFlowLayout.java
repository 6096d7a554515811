/*
 * Builds a fill-in form paragraph from template strings and lays it into a vertical LinearLayout
 * as wrapped horizontal rows. An instance made with an Activity is the builder; instances made
 * with content, width and view are single cells, one per template character, and each "X" becomes
 * an EditText. addContentLayout and addReasonLayout split text into cells, then wrap the cells
 * into rows tagged with the paragraph title. dataMap records the cells per title, and lineList
 * keeps every row in display order so resumeViewsLayout can re-add them. timeMap links date fields
 * so that one pick fills its partners.
 */
package com.norrator.zhongcai.tool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.zhongcai.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class MFlowLayout {
	private String content = null;
	private int width = 0;
	private View view = null;
	private ArrayList<Object> datas = null;
	/**
	 * Every row added to the container, in on-screen order; rows are found again only by their
	 * tag, which is the paragraph title.
	 */
	private ArrayList<LinearLayout> lineList = null;
	private Activity activity = null;
	private int offset = 0;
	/**
	 * Date EditTexts of the paragraph being built; each add call replaces it with a new list, and
	 * getLinearLayoutView needs it non-null.
	 */
	public ArrayList<EditText> listEt = null;
	/**
	 * Maps each paragraph title to its cell list; its keys decide whether a title is already shown
	 * and whether the common opening text has been written.
	 */
	private Map<String, Object> dataMap = null;
	/**
	 * Maps a title to the EditTexts that should receive the same picked date; filled by
	 * addTimeEtList.
	 */
	private Map<String, Object> timeMap = null;
	
	public MFlowLayout(Activity activity) {
		this.activity = activity;
		// Pixels kept free at the right end of each row when deciding where to wrap.
		this.offset = 20;
		this.dataMap = new HashMap<>();
		this.timeMap = new HashMap<>();
	}

	/**
	 * Cell: a null content marks an input field, otherwise one character of text; width is the
	 * average character width, not this character's own width.
	 */
	public MFlowLayout(String content, int width, View view) {
		this.content = content;
		this.width = width;
		this.view = view;
	}

	public String getContent() {
		return this.content;
	}

	public int getWidth() {
		return this.width;
	}

	public View getView() {
		return this.view;
	}

	public ArrayList<Object> getDatas() {
		return this.datas;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}
	
	/**
	 * Turns word into one cell per character and appends them to layoutList. The cell width is the
	 * measured text width divided by the character count, rounded: 330.0 px over 11 characters
	 * gives 30.
	 */
	public void addLinearLayoutView(String word,
			ArrayList<MFlowLayout> layoutList) {
		int count = word.length();
		TextView tv = new TextView(activity);
		tv.setText(word);
		Paint paint = tv.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		float textLength = paint.measureText(tv.getText().toString());
		// 取每个字符的平均宽度
		int charWidth = (int) (textLength / count + 0.5);
		char[] chs = word.toCharArray();
		for (char ch : chs) {
			String str = String.valueOf(ch);
			MFlowLayout mfl = null;
			if (str.equals("X")) {
				EditText et = new EditText(activity);
				mfl = new MFlowLayout(null, charWidth, et);
			} else {
				TextView tv1 = new TextView(activity);
				mfl = new MFlowLayout(str, charWidth, tv1);
			}
			layoutList.add(mfl);
		}
	}

	/**
	 * Places the cells in order into horizontal rows under oldLayout, starting a new row once the
	 * running width reaches the container's current width minus offset. Each finished row is
	 * tagged with title and appended to both oldLayout and lineList.
	 */
	private void getLinearLayoutView(String title, LinearLayout oldLayout,
								   ArrayList<MFlowLayout> layoutList) {
		oldLayout.setOrientation(LinearLayout.VERTICAL);
		int width = oldLayout.getWidth();
		width = width - this.offset;
		int total = 0;
		int i = 0;
		int size = layoutList.size();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		while (i < size) {
			MFlowLayout mfl = layoutList.get(i);
			String content = mfl.getContent();
			int childWidth = mfl.getWidth();
			View view = mfl.getView();
			// Text cells are added as they are; an input cell's length and width depend on the
			// character after it, so an "X" is expected to be followed by a text cell.
			if (null != content) {
				TextView tv = (TextView) view;
				tv.setText(content);
				layout.addView(tv);
			} else {
				EditText et = (EditText) view;
				et.setTextSize(14);
				et.setText(content);
				et.setTag(title);
				MFlowLayout nextMfl = layoutList.get(i + 1);
				String nextContent = nextMfl.getContent();
				int epLength = 0;
				boolean isDig = false;
				// A following "至" or "期" makes a start or end date picker; the other date branches
				// differ only in placeholder text and in whether the field joins listEt.
				if (nextContent.equals("至")) {
					et.setText("选择起始时间");
					createTimeSelect(et, true);
					this.listEt.add(et);
					epLength = 11;
				} else if (nextContent.equals("期")) {
					et.setText("选择终止时间");
					createTimeSelect(et, false);
					this.listEt.add(et);
					epLength = 11;
				} else if (nextContent.equals("小") || nextContent.equals("级")) {
					epLength = 4;
					isDig = true;
				} else if (nextContent.equals("元")) {
					epLength = 7;
					isDig = true;
				} else if (nextContent.equals("入") || nextContent.equals("解")
						|| nextContent.equals("违")) {
					epLength = 11;
					et.setText("请选择时间");
					createTimeSelect(et, true);
				} else if (nextContent.equals("试") || nextContent.equals("停")
						|| nextContent.equals("住") || nextContent.equals("为")) {
					et.setText("选择终止时间");
					createTimeSelect(et, false);
					this.listEt.add(et);
					epLength = 11;
				} else {
					epLength = 10;
				}
				// Width is charWidth times the length limit, capped at ten characters: with
				// charWidth 30, "元" gives 7 × 30 = 210 px, and any date field gives 10 × 30 = 300
				// px.
				if (epLength > 10) {
					childWidth = childWidth * 10;
				} else {
					childWidth = childWidth * epLength;
				}
				if (isDig) {
					et.setTextSize(15);
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(epLength) });
				LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(childWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				et.setLayoutParams(childParams);
				layout.addView(et);
			}
			total = total + childWidth;
			// The overflowing cell is taken off this row, and i-- makes the same cell be placed
			// again as the first cell of a new row. A cell alone in its row stays there even when
			// it is as wide as the row (or the row has no width yet), or it would never be placed.
			if (total >= width && layout.getChildCount() > 1) {
				layout.removeView(view);
				layout.setTag(title);
				lineList.add(layout);
				oldLayout.addView(layout);
				i--;
				layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				total = 0;
			}
			i++;
		}
		// The last, partly filled row is always added, and is an empty row when layoutList is
		// empty.
		layout.setTag(title);
		lineList.add(layout);
		oldLayout.addView(layout);
	}

	/**
	 * Makes et a read-only date field. Tapping it opens a date picker, and the chosen date goes
	 * into et. Through timeMap under et's tag, the date also goes into each registered field still
	 * showing the start or end placeholder, depending on isStart.
	 */
	private void createTimeSelect(final EditText et, final boolean isStart) {
		// One Calendar per field, kept across clicks, so the dialog reopens at the last chosen
		// date.
		final Calendar calendar = Calendar.getInstance(Locale.CHINA);
		et.setTextColor(Color.parseColor("#315EF5"));
		// Not focusable, so no keyboard appears and the text changes only through the picker.
		et.setFocusable(false);
		et.setBackground(null);
		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT,
						 new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String time = Utils.calendarToString(calendar);
						et.setText(time);
						String key = et.getTag().toString();
						if (timeMap.containsKey(key)) {
							@SuppressWarnings("unchecked")
							ArrayList<EditText> listEt = (ArrayList<EditText>) timeMap
									.get(key);
							if (isStart) {
								for (EditText item : listEt) {
									String text = item.getText().toString();
									if (text.contains("起始"))
										item.setText(time);
								}
							} else {
								for (EditText item : listEt) {
									String text = item.getText().toString();
									if (text.contains("终止"))
										item.setText(time);
								}
							}
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH))
				.show();
			}
		});
	}

	/**
	 * Adds a reason paragraph once per title. The first call also writes the common opening
	 * paragraph, and every call ends with a spacer row and a closing row, so all reasons sit
	 * between them.
	 */
	public void addReasonLayout(String reasonTitle,String reasonContent,LinearLayout oldLayout) {
		if (!dataMap.containsKey(reasonTitle)) {
			listEt = new ArrayList<>();
			ArrayList<MFlowLayout> layoutList = new ArrayList<>();
			// Earlier calls ended with the spacer and closing rows. The last two rows are taken
			// off both lineList and the container so the new reason goes before them, and they are
			// rebuilt after it.
			if (dataMap.size() > 0) {
				lineList.remove(lineList.size() - 1);
				int total = oldLayout.getChildCount();
				oldLayout.removeViewAt(total - 1);
				lineList.remove(lineList.size() - 1);
				total = oldLayout.getChildCount();
				oldLayout.removeViewAt(total - 1);
			}else{
				// Only reached while dataMap is empty, so the common opening paragraph is written
				// once and stored under "通用".
				if (lineList==null)lineList=new ArrayList<>();
				String content = "\t\t本人于X入职被申请人处，工作岗位为X，每月工资X元。";
				addLinearLayoutView(content, layoutList);
				getLinearLayoutView("通用", oldLayout, layoutList);
				dataMap.put("通用", layoutList);
				layoutList = new ArrayList<>();
			}
			addLinearLayoutView(reasonContent, layoutList);
			getLinearLayoutView(reasonTitle, oldLayout, layoutList);
			dataMap.put(reasonTitle, layoutList);
			// The spacer and closing rows are tagged "通用", so deleting the last reason leaves them.
			layoutList = new ArrayList<>();
			addLinearLayoutView(" ", layoutList);
			getLinearLayoutView("通用", oldLayout, layoutList);
			layoutList = new ArrayList<>();
			String tailContent = "\t\t故本人申请仲裁，望裁如所请。";
			addLinearLayoutView(tailContent, layoutList);
			getLinearLayoutView("通用", oldLayout, layoutList);
		}
	}

	/**
	 * The first list registered for a title is kept, and later ones are ignored.
	 */
	public void addTimeEtList(String title, ArrayList<EditText> listEt) {
		if (!timeMap.containsKey(title))timeMap.put(title, listEt);
	}

	public boolean isHadTitle(String title) {
		return this.dataMap.containsKey(title);
	}

	/**
	 * Adds one paragraph under title, once per title, with no common opening or closing text.
	 */
	public void addContentLayout(String title, String content,
			LinearLayout oldLayout) {
		if (!dataMap.containsKey(title)) {
			listEt = new ArrayList<>();
			if (lineList == null)lineList = new ArrayList<>();
			ArrayList<MFlowLayout> childList = new ArrayList<>();
			addLinearLayoutView(content, childList);
			getLinearLayoutView(title, oldLayout, childList);
			dataMap.put(title, childList);
		}
	}

	/**
	 * Removes a paragraph's rows by title. If no titles remain, the container and lineList are
	 * cleared. If only "通用" remains, timeMap and dataMap are cleared as well.
	 */
	public void delLayoutByTitle(String title, LinearLayout oldLayout) {
		if (timeMap.containsKey(title)) {
			// The loops remove just the matching key, as Map.remove would.
			Iterator<String> iterator = timeMap.keySet().iterator();
			while (iterator.hasNext()) {
			    String key = iterator.next();
			    if (title.equals(key)) {
			        iterator.remove();
			        break;
			    }
			}
		}
		if (dataMap.containsKey(title)) {
			Iterator<String> iterator = dataMap.keySet().iterator();
			while (iterator.hasNext()) {
			    String key = iterator.next();
			    if (title.equals(key)) {
			        iterator.remove();
			        break;
			    }
			}
		}
		if (dataMap.size() == 0) {
		    lineList.clear();
		    oldLayout.removeAllViews();
			return;
		}else if (dataMap.size() == 1 && dataMap.containsKey("通用")) {
            timeMap.clear();
            dataMap.clear();
            lineList.clear();
            oldLayout.removeAllViews();
            return;
		}
		
		// Matching rows are collected first and removed afterwards, because removing them while
		// indexing the children would shift the indexes and skip rows.
		ArrayList<LinearLayout> listLayout = new ArrayList<>();
		int total = oldLayout.getChildCount();
		for (int i = 0; i < total; i++) {
			View tempView = oldLayout.getChildAt(i);
			if (title.equals(tempView.getTag())) {
				listLayout.add((LinearLayout) tempView);
			}
		}
		for (LinearLayout layout : listLayout) {
			lineList.remove(layout);
			oldLayout.removeView(layout);
		}
		listLayout.clear();
	}

	/**
	 * Drops all titles, date links and rows, so the next addReasonLayout writes the common opening
	 * again.
	 */
	public void clearViewsLayout(LinearLayout oldLayout) {
		this.dataMap.clear();
		this.timeMap.clear();
		oldLayout.removeAllViews();
		if (lineList!=null)lineList.clear();
	}

	/**
	 * Re-adds the saved rows in order to a container; each row must have no parent, or addView
	 * throws.
	 */
	public void resumeViewsLayout(LinearLayout oldLayout) {
		if (lineList == null) return;
		oldLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < this.lineList.size(); i++) {
			oldLayout.addView(this.lineList.get(i));
		}
	}
}
