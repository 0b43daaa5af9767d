/*
 * Turns timer statistics into HTML pages for WebView display and bundles a few Activity helpers
 * for a progress dialog, a help overlay, typefaces and bottom ad views. Chart data is built in two
 * steps: buildSummarySeries feeds buildChartsHtml, and buildDailySeries feeds buildChartHtml.
 * buildDailySeries also stores the day count in the shared static dayCount, which buildChartHtml
 * reads for its x axis, so the series must be built before the chart page. buildTableHtml and
 * buildResultTableHtml produce a header column and a per-day table whose five rows come in the
 * same order. The only other shared state is the single static progress dialog.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * All members are static, so the dialog and the day count are shared by every caller in the
 * process.
 */
public class TimerUiHelper {

	/**
	 * Holds at most one dialog at a time, because showProgress dismisses the previous one before
	 * creating another.
	 */
	private static ProgressDialog progressDialog;
	private static String databaseName = "interval_timer_plus.sqlite";
	/**
	 * Written only by buildDailySeries and read only by buildChartHtml; it keeps the size of the
	 * most recent daily list until the next build.
	 */
	private static int dayCount = 0;

	/**
	 * リソースIDを取得します
	 * @param context
	 * @param name
	 * @param defType
	 * @return int リソースID
	 */
	private static int getResourceId(Context context, String name, String defType) {
		// getIdentifier returns 0 when no resource with this name and type exists in the app's own
		// package.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}



	/**
	 * mm:ss形式の文字列を秒数に変換します
	 * @return 秒数
	 */
	public static int parseTimeToSeconds(String time) {
		// Reads fixed positions: minutes from characters 0–1 and seconds from 3–4, skipping
		// whatever sits at index 2. For example "02:05" gives 2*60+5=125. Input shorter than five
		// characters throws StringIndexOutOfBoundsException and non-digits throw
		// NumberFormatException. For totals under 100 minutes it reverses formatMinutesSeconds.
		String min = time.substring(0, 2);
		String sec = time.substring(3, 5);
		return (Integer.parseInt(min) * 60) + Integer.parseInt(sec);
	}

	/**
	 * Activityに追加されているViewのIDを指定しViewを返します
	 * @param context
	 * @param id
	 * @return View
	 */
	private static View findActivityView(Context context, int id) {
		// The context must be an Activity or the cast throws. A null result means no view with
		// that id is in the content hierarchy.
		return ((Activity) context).findViewById(id);
	}

	/**
	 * Viewに追加されているViewのIDを指定しViewを返します
	 * @param view IDを指定するView
	 * @param id
	 * @return View
	 */
	private static View findChildView(View view, int id) {
		// Searches only the given view and its descendants, and returns null when nothing matches.
		return view.findViewById(id);
	}

	/**
	 * 表の見出し列を表す文字列を構築します。
	 * @return 見出し列を表す文字列
	 */
	public static String buildTableHtml() {

		// Produces a one-column header table whose five rows match, in order, the Date, Exercise,
		// Break, Preparation and Round rows of buildResultTableHtml, with the same table height
		// and the same bundled font face.
		StringBuilder builder = new StringBuilder();

		builder.append("<!DOCTYPE html>");
		builder.append("<html lang = \"ja\">");
		builder.append("<head>");
		builder.append("<style type='text/css'>");
		builder.append("@font-face {");
		builder.append("font-family: MyFont;");
		builder.append("src: url('file:///android_asset/fonts/sourse_light.otf')");
		builder.append("}");
		builder.append("body {");
		builder.append("font-family: MyFont;");
		builder.append("}");
		builder.append("</style>");
		builder.append("</head>");
		builder.append("<body  rightmargin='0'>");
		builder.append("<table border='1' height=\"200\" width='100%' rightmargin='0'>");
		builder.append("<tr><th>Date</th></tr>");
		builder.append("<tr><th>ExTime</th></tr>");
		builder.append("<tr><th>BrTime</th></tr>");
		builder.append("<tr><th>PrTime</th></tr>");
		builder.append("<tr><th>Round</th></tr>");
		builder.append("</table>");
		builder.append("</body>");
		builder.append("</html>");

		return new String(builder);
	}

	/**
	 * 分と秒をフォーマットした文字列を返します。
	 * @param input 秒数
	 * @return 分と秒をフォーマットした文字列
	 */
	public static String formatMinutesSeconds(int input) {

		// 分の値を取得
		int minute = input / 60;
		// 秒の値を取得
		int second = input % 60;
		// Each part is zero-padded to two digits, so 125 gives minute 2 and second 5, which
		// becomes "02:05". Minutes are not capped, so 6000 becomes "100:00".
		String minValue = String.valueOf(minute);
		if (minute < 10) {
			minValue = "0" + minValue;
		}
		String secValue = String.valueOf(second);
		if (second < 10) {
			secValue = "0" + secValue;
		}
		return minValue + ":" + secValue;
	}

	/**
	 * 日別グラフを表す文字列を構築します。
	 * @param items TimerValue配列
	 * @param tabIndex アクティブなタブの番号
	 * @return グラフを表す文字列
	 */
	public static String buildChartHtml(ArrayList items, int tabIndex, boolean noData) {

		// 構築された文字列
		StringBuilder builder = new StringBuilder();

		// HTMLヘッダの処理
		builder.append("<!DOCTYPE html>");
		builder.append("<html lang = \"ja\">");
		builder.append("<head>");
		// The stylesheet, jQuery, jqplot and every plugin named by the options below are loaded
		// from app assets, so all of them must be present for the script to run.
		builder.append("<link class=\"include\" rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/jquery.jqplot.min.css\" />");
		builder.append("<script class=\"include\" type=\"text/javascript\" src=\"file:///android_asset/jquery.min.js\"></script>");
		builder.append("<script class=\"include\" type=\"text/javascript\" src=\"file:///android_asset/jquery.jqplot.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.highlighter.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.dateAxisRenderer.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.cursor.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.enhancedLegendRenderer.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.barRenderer.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.categoryAxisRenderer.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.CanvasAxisLabelRenderer.min.js\"></script>");
		builder.append("</head>");

		// Bodyの処理
		builder.append("<body>");
		// The script below plots into this element by its 'chart' id, so the two must stay in
		// step.
		builder.append("<div id=\"chart\" style=\"height:400px; width:100%;\"></div>");

		// Scriptの処理
		builder.append("<script class=\"code\" type=\"text/javascript\">");
		// Wrapping the plot call in jQuery(function) delays it until the document is ready and the
		// chart element exists.
		builder.append("jQuery( function() {");
		builder.append("plot1 = jQuery . jqplot(");
		builder.append("'chart',");
		// データの部分
		builder.append("[");
		// Every call reads items 0 to 3, so the list needs at least four TimerValue entries, as
		// buildDailySeries returns. Each text is already a bracketed series, so together they form
		// one array of four series.
		builder.append(((TimerValue)items.get(0)).text);
		builder.append(",");
		builder.append(((TimerValue)items.get(1)).text);
		builder.append(",");
		builder.append(((TimerValue)items.get(2)).text);
		builder.append(",");
		builder.append(((TimerValue)items.get(3)).text);
		builder.append("]");
		builder.append(",{");
		builder.append("axes:{");
		builder.append("xaxis:{");
		builder.append("renderer: jQuery . jqplot . DateAxisRenderer");
		// dayCount comes from the last buildDailySeries call. With 14 days or fewer each day gets
		// its own tick, labelled by day of month. From 15 days on, jqplot picks the spacing and
		// the labels show month and day.
		if (dayCount < 15) {
			builder.append(",tickInterval: '1 day'");
		}
		if (dayCount >= 15) {
			builder.append(",tickOptions:{formatString: '%#m/%#d'}");
		} else {
			builder.append(",tickOptions:{formatString: '%e'}");
		}
		builder.append("}");

		// On every tab except 3, the y axis plots durations as times of day. This works because
		// buildDailySeries writes each duration as a time on one fixed base day, and '%M:%S' shows
		// only minutes and seconds.
		if (tabIndex != 3) {
			builder.append(",yaxis: {");
			builder.append("autoscale: true");
			builder.append(",renderer: jQuery . jqplot . DateAxisRenderer");
			builder.append(",tickOptions:{formatString: '%M:%S'}");
			// The minimum is the start of that same base day, so a zero duration sits on the x
			// axis.
			builder.append(",min: '2011-12-01 00:00:00'");
			// フラグ指定時は上限を固定
			if (noData) {
				// Fixing the maximum ten seconds above the minimum gives the axis a range when the
				// noData flag is set.
				builder.append(",max: '2011-12-01 00:00:10'");
			}
			builder.append(",labelRenderer: $.jqplot.CanvasAxisLabelRenderer");
			builder.append("}");
			// The second y axis carries the Round series, which tab 4 assigns to it, and starts
			// counts at zero.
			builder.append(",y2axis:{");
			builder.append("autoscale: true");
			builder.append(",min: 0 ");
			builder.append(",labelRenderer: $.jqplot.CanvasAxisLabelRenderer");
			// ラウンド数が10以下の場合は目盛りを1刻みにする
			if (((TimerValue)items.get(3)).count == 0) {
				builder.append(",tickInterval:'1.0'");
			}
			builder.append("}");
		} else if (tabIndex == 3) {
			builder.append(",yaxis: {");
			builder.append("tickInterval:'1.0'");
			builder.append(",min: 0");
			builder.append("}");
		}
		builder.append("}");

		// Tabs 0 to 3 colour only the first series. Any tabIndex outside 0 to 4 adds no series
		// options, leaving jqplot's defaults.
		if (tabIndex == 0) {
			builder.append(",series: [{color: '#3498db'}]");
		} else if (tabIndex == 1) {
			builder.append(",series: [{color: '#f39c12'}]");
		} else if (tabIndex == 2) {
			builder.append(",series: [{color: '#1abc9c'}]");
		} else if (tabIndex == 3) {
			builder.append(",series: [{color: '#8e44ad'}]");
		} else if (tabIndex == 4) {

			// 各系列のラベルを指定
			builder.append(",series:[");
			// The labels follow the order of items 0 to 3, so the legend names match the data
			// array built above.
			builder.append("{label: 'ExerciseTime'");
			builder.append("}");
			builder.append(",{label: 'BreakTime'}");
			builder.append(",{label: 'PreparationTime'}");
			// Only Round is drawn as bars, on y2axis; the other three keep the default line
			// renderer on the time-formatted y axis.
			builder.append(",{label: 'Round',yaxis: 'y2axis'");
			builder.append(",renderer: jQuery . jqplot . BarRenderer");
			builder.append(",rendererOptions: {");
			builder.append("barPadding: 0,");
			builder.append("barMargin: -10,");
			builder.append("barWidth: 3,");
			builder.append("shadowOffset: 0,");
			builder.append("shadowDepth: 0,");
			builder.append("shadowAlpha: 0.00,");
			builder.append("}");
			builder.append("}");
			builder.append("]");

			// The enhanced legend sits below the grid in two rows, and seriesToggle lets tapping
			// an entry show or hide its series.
			builder.append(",legend: {");
			builder.append("show: true,");
			builder.append("placement: 'outsideGrid',");
			builder.append("location: 's',");
			builder.append("renderer: jQuery . jqplot . EnhancedLegendRenderer,");
			builder.append("rendererOptions: {");
			builder.append("numberRows: 2,");
			builder.append("seriesToggle: true,");
			builder.append("fontSize: '15pt'");
			builder.append("}");
			builder.append("}");
		}

		// Closes the options object, then the jqplot call, then the ready handler, matching the
		// three openings above.
		builder.append("}");
		builder.append(");");
		builder.append("});");
		builder.append("</script>");
		builder.append("</body>");
		builder.append("</html>");

		return new String(builder);
	}

	/**
	 * 基本集計結果のデータを構築します。
	 * @param values 集計値
	 * @return 構築されたデータ
	 */
	public static ArrayList buildSummarySeries(TimerValues values) {

		// Returns three entries in the order buildChartsHtml reads them: donut data, donut labels,
		// and round bar data.
		ArrayList items = new ArrayList();

		// Exercise - Break - Preparation
		StringBuilder builder = new StringBuilder();
		// Values are appended as raw seconds, so an exerciseAverage of 90 yields
		// "['ExerciseTime',90]". The three pairs stay unwrapped here because buildChartsHtml adds
		// the outer brackets.
		builder.append("[");
		builder.append("'ExerciseTime'");
		builder.append(",");
		builder.append(values.exerciseAverage);
		builder.append("]");
		builder.append(",");
		builder.append("[");
		builder.append("'BreakTime'");
		builder.append(",");
		builder.append(values.breakAverage);
		builder.append("]");
		builder.append(",");
		builder.append("[");
		builder.append("'PrTime'");
		builder.append(",");
		builder.append(values.preparationAverage);
		builder.append("]");

		// 1つ目のデータを生成
		TimerValue value = new TimerValue();
		value.text = new String(builder);
		items.add(value);

		builder = new StringBuilder();
		// Gives the donut labels as quoted mm:ss strings in the same order as the slices, for
		// example 90 seconds becomes '01:30'.
		builder.append("'").append(formatMinutesSeconds(values.exerciseAverage)).append("',");
		builder.append("'").append(formatMinutesSeconds(values.breakAverage)).append("',");
		builder.append("'").append(formatMinutesSeconds(values.preparationAverage)).append("'");

		value = new TimerValue();
		value.text = new String(builder);
		items.add(value);

		builder = new StringBuilder();
		// Wraps the ratio as a complete one-series, one-bar data array with an empty category, so
		// a ratio of 4 gives "[[[4,'']]]".
		builder.append("[");
		builder.append("[");
		builder.append("[");
		builder.append(values.ratio);
		builder.append(",");
		builder.append("'").append("").append("'");
		builder.append("]");
		builder.append("]");
		builder.append("]");

		value = new TimerValue();
		value.text = new String(builder);
		// count stays at its default unless the ratio exceeds 10. buildChartsHtml then drops the
		// forced one-unit tick spacing so large values do not crowd the axis.
		if (values.ratio > 10) {
			value.count = 1;
		}
		items.add(value);

		return items;
	}

	/**
	 * 日別集計結果のデータを構築します。
	 * @param list ItemList
	 * @return 構築されたデータ
	 */
	public static ArrayList buildDailySeries(ItemList list){

		ArrayList items = new ArrayList();

		// Date - Exercise
		StringBuilder builder = new StringBuilder();
		int i = 0;
		builder.append("[[");
		// Sets the shared dayCount as a side effect; buildChartHtml relies on this value.
		dayCount = list.items.size();
		for (i = 0; i < dayCount; i++) {
			// Each point pairs the entry's quotedDate with a duration written as minutes and
			// seconds on a fixed base day. For two entries the text reads "[[date0,'<base>
			// 00:02:05' ], [date1,'<base> 00:01:30' ]]".
			builder.append(new CalendarDate(((Counters)list.items.get(i)).date).quotedDate);
			builder.append(",");
			builder.append("'");
			builder.append("2011-12-01 00:" +formatMinutesSeconds(((Counters)list.items.get(i)).exerciseAverage) + "");
			builder.append("'");
			// The last point closes the whole series; every other point closes itself and opens
			// the next.
			if (i == dayCount - 1) {
				builder.append(" ]]");
			} else {
				builder.append(" ], [");
			}
		}

		TimerValue exerciseSeries = new TimerValue();
		exerciseSeries.text = new String(builder);
		items.add(exerciseSeries);

		// Date - Break
		builder = new StringBuilder();
		builder.append("[[");
		for (i = 0; i < dayCount; i++) {
			builder.append(new CalendarDate(((Counters)list.items.get(i)).date).quotedDate);
			builder.append(",");
			builder.append("'");
			builder.append("2011-12-01 00:" +formatMinutesSeconds(((Counters)list.items.get(i)).breakAverage) + "");
			builder.append("'");
			if (i == dayCount - 1) {
				builder.append(" ]]");
			} else {
				builder.append(" ], [");
			}
		}

		TimerValue breakSeries = new TimerValue();
		breakSeries.text = new String(builder);
		items.add(breakSeries);

		// Date - Preparation
		builder = new StringBuilder();
		builder.append("[[");
		for (i = 0; i < dayCount; i++) {
			builder.append(new CalendarDate(((Counters)list.items.get(i)).date).quotedDate);
			builder.append(",");
			builder.append("'");
			builder.append("2011-12-01 00:" +formatMinutesSeconds(((Counters)list.items.get(i)).preparationAverage) + "");
			builder.append("'");
			if (i == dayCount - 1) {
				builder.append(" ]]");
			} else {
				builder.append(" ], [");
			}
		}

		TimerValue preparationSeries = new TimerValue();
		preparationSeries.text = new String(builder);
		items.add(preparationSeries);

		// Date - Round
		TimerValue roundSeries = new TimerValue();
		builder = new StringBuilder();
		builder.append("[[");
		// Round counts are appended unquoted, as plain numbers, unlike the time series above.
		for (i = 0; i < dayCount; i++) {
			builder.append(new CalendarDate(((Counters)list.items.get(i)).date).quotedDate);
			builder.append(",");
			builder.append(((Counters)list.items.get(i)).roundCount);
			// A single day with more than 10 rounds is enough to set count, which removes the
			// one-unit y2axis ticks in buildChartHtml.
			if (((Counters)list.items.get(i)).roundCount > 10) {
				roundSeries.count = 1;
			}
			if (i == dayCount - 1) {
				builder.append(" ]]");
			} else {
				builder.append(" ], [");
			}
		}

		roundSeries.text = new String(builder);
		items.add(roundSeries);

		return items;
	}

	/**
	 * 表を表す文字列を構築します。
	 * @param list ItemList
	 * @return 構築された文字列
	 */
	public static String buildResultTableHtml(ItemList list) {

		StringBuilder builder = new StringBuilder();

		builder.append("<!DOCTYPE html>");
		builder.append("<html lang = \"ja\">");
		builder.append("<head>");
		builder.append("<style type='text/css'>");
		builder.append("@font-face {");
		builder.append("font-family: MyFont;");
		builder.append("src: url('file:///android_asset/fonts/sourse_light.otf')");
		builder.append("}");
		builder.append("body {");
		builder.append("font-family: MyFont;");
		builder.append("}");
		builder.append("</style>");
		builder.append("</head>");
		builder.append("<body leftmargin='0'>");
		builder.append("<table border='1' height=\"200\" leftmargin='0'>");
		int index = 0;

		// The table is transposed: each entry becomes a column, and each of the five rows loops
		// over all entries. An empty list yields five rows with no cells.
		int count = list.items.size();

		// Date
		builder.append("<tr>");
		for (index = 0; index < count; index++) {
			builder.append("<td align='center'>");
			builder.append("<nobr>");
			// nobr keeps each date on one line so columns do not wrap.
			builder.append(new CalendarDate(((Counters)list.items.get(index)).date).slashDate);
			builder.append("</nobr>");
			builder.append("</td>");
		}
		builder.append("</tr>");

		// Exercise
		builder.append("<tr>");
		for (index = 0; index < count; index++) {
			builder.append("<td align='center'>");
			builder.append(formatMinutesSeconds(((Counters)list.items.get(index)).exerciseAverage));
			builder.append("</td>");
		}
		builder.append("</tr>");

		// Break
		builder.append("<tr>");
		for (index = 0; index < count; index++) {
			builder.append("<td align='center'>");
			builder.append(formatMinutesSeconds(((Counters)list.items.get(index)).breakAverage));
			builder.append("</td>");
		}
		builder.append("</tr>");

		// Preparation
		builder.append("<tr>");
		for (index = 0; index < count; index++) {
			builder.append("<td align='center'>");
			builder.append(formatMinutesSeconds(((Counters)list.items.get(index)).preparationAverage));
			builder.append("</td>");
		}
		builder.append("</tr>");

		// Round
		builder.append("<tr>");
		for (index = 0; index < count; index++) {
			builder.append("<td align='center'>");
			builder.append(String.valueOf(((Counters)list.items.get(index)).roundCount));
			builder.append("</td>");
		}
		builder.append("</tr>");

		builder.append("</table>");
		builder.append("</body>");
		builder.append("</html>");

		return new String(builder);
	}

	/**
	 * 円及び棒グラフを表す文字列を構築します。
	 * @param items TimerValue配列
	 * @param tabIndex アクティブなタブの番号
	 * @return 構築された文字列
	 */
	public static String buildChartsHtml(ArrayList items, int tabIndex, boolean ignore){

		StringBuilder builder = new StringBuilder();

		// HEAD
		builder.append("<!DOCTYPE html>");
		builder.append("<html lang = \"ja\">");
		builder.append("<head>");
		builder.append("<link class=\"include\" rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/jquery.jqplot.min.css\" />");
		builder.append("<script class=\"include\" type=\"text/javascript\" src=\"file:///android_asset/jquery.min.js\"></script>");
		builder.append("<script class=\"include\" type=\"text/javascript\" src=\"file:///android_asset/jquery.jqplot.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.donutRenderer.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.barRenderer.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.categoryAxisRenderer.min.js\"></script>");
		builder.append("<script class=\"include\" language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/plugins/jqplot.pointLabels.min.js\"></script>");
		builder.append("</head>");

		// BODY
		builder.append("<body>");
		// These two ids are the targets of the two jqplot calls below, the donut first and the bar
		// second.
		builder.append("<div id=\"chart_circle\" style=\"height:400px; width:100%;\"></div>");
		builder.append("<div id=\"chart_bar\" style=\"height:150px; width:100%;\"></div>");
		builder.append("<script class=\"code\" type=\"text/javascript\">");

		// Exercise-Break-Preparation
		builder.append("jQuery( function() {");
		builder.append("jQuery . jqplot(");
		builder.append("'chart_circle',");
		// データの部分
		builder.append("[");
		builder.append("[");
		builder.append(((TimerValue)items.get(0)).text);
		builder.append("]");
		builder.append("]");
		builder.append(",");
		builder.append("{");
		builder.append("seriesDefaults: {");
		builder.append("renderer: jQuery . jqplot . DonutRenderer");
		builder.append(",rendererOptions: {");
		builder.append("showDataLabels: true");
		builder.append(",dataLabels:");
		// Item 1's mm:ss strings become the slice labels, matched to the slices by position.
		builder.append("[");
		builder.append(((TimerValue)items.get(1)).text);
		builder.append("]");
		builder.append("}");
		builder.append("}");
		builder.append(",legend: {");
		builder.append("show: true");
		builder.append(",location: 's'");
		builder.append(",rendererOptions: {");
		builder.append("numberRows: 2,");
		builder.append("fontSize: '15pt'");
		builder.append("}");
		builder.append("}");
		builder.append("}");
		builder.append(");");
		builder.append("} );");

		// Round
		builder.append("jQuery( function() {");
		builder.append("jQuery . jqplot(");
		builder.append("'chart_bar',");
		// データの部分
		builder.append(((TimerValue)items.get(2)).text);
		builder.append(",{");
		builder.append("axes: {");
		builder.append("yaxis: {");
		// With horizontal bars the category axis is y, so the value axis is x, which starts at
		// zero.
		builder.append("renderer: jQuery . jqplot . CategoryAxisRenderer");
		builder.append("}");
		builder.append(",xaxis: {");
		builder.append("min: 0");
		// When the ratio is 10 or less, ticks go up one unit at a time; a ratio of 4 gives ticks
		// at 0 through 4.
		if (((TimerValue)items.get(2)).count == 0) {
			builder.append(",tickInterval:'1.0'");
		}
		builder.append("}");
		builder.append("}");
		builder.append(",seriesDefaults: {");
		builder.append("renderer: jQuery . jqplot . BarRenderer");
		builder.append(",label:'round'");
		builder.append(",color:'#00aa66'");
		builder.append(",rendererOptions: {");
		builder.append("barDirection: 'horizontal'");
		builder.append(",barWidth: 20");
		builder.append(",barPadding: 0,");
		builder.append("barMargin: -10,");
		builder.append("shadowOffset: 0,");
		builder.append("shadowDepth: 0,");
		builder.append("shadowAlpha: 0.00");
		builder.append("}");
		builder.append(",pointLabels: {");
		builder.append("show: true");
		builder.append(",location: 'e'");
		// HTML escaping is off so the bold markup in formatString renders instead of showing as
		// text.
		builder.append(",escapeHTML: false");
		builder.append(",formatString: '<b style=\"color: black;\">%s</b>'");
		builder.append("}");
		builder.append("}");
		builder.append(",legend: {");
		builder.append("show: true");
		builder.append(",location: 'ne'");
		builder.append(",placement: 'insideGrid'");
		builder.append(",rendererOptions: {");
		builder.append("numberRows: 1,");
		builder.append("fontSize: '15pt'");
		builder.append("}");
		builder.append("}");

		builder.append("}");
		builder.append(");");
		builder.append("} );");
		builder.append("</script>");

		return new String(builder);
	}

	/**
	 * ProgressDialogを表示します。
	 * @param context
	 */
	public static void showProgress(Context context) {
		// Dismissing first ensures only one dialog is held and none is left on screen without a
		// reference.
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("waiting..");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled by the user, so it stays until dismissProgress is called.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * ProgressDialogを破棄します。
	 */
	public static void dismissProgress() {
		// Nulling the field makes repeated calls harmless and releases the old dialog's context.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Activity上にHelpViewを表示します。
	 * @param context
	 * @param textId 表示するテキストのID
	 * @param hide trueの場合は表示中のHelpViewを非表示にするフラグ
	 */
	public static void showHelpView(Context context, int textId, boolean hide) {
		// The overlay is found by the fixed id it is given when created, so later calls reuse the
		// same view instead of adding another.
		LinearLayout helpViewRef = (LinearLayout) ((Activity)context).findViewById(123);
		if (helpViewRef == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View helpView = inflater.inflate(R.layout.help_view, null);
			// 識別用のIDを設定
			helpView.setId(123);
			// context内のresを取得
			TextView helpTextView = (TextView) helpView.findViewById(R.id.help_text);
			// The text is set only on creation; later calls only change visibility and do not
			// replace it with a new textId.
			helpTextView.setText(context.getString(textId));
			Button button = (Button) helpView.findViewById(R.id.help_ok);
			// The context must be an Activity that implements View.OnClickListener, or this cast
			// throws. The OK button's clicks go to that Activity.
			button.setOnClickListener((View.OnClickListener) context);
			// ContentViewの定義
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// The overlay fills the content area and is added on top of the existing layout. The
			// first call always shows it, whatever hide is.
			params.gravity = Gravity.CENTER;
			((Activity) context).addContentView(helpView, params);
		} else {
			// When the overlay exists, hide picks GONE or VISIBLE.
			if (hide) {
				helpViewRef.setVisibility(View.GONE);
			} else {
				helpViewRef.setVisibility(View.VISIBLE);
				ScrollView scrollView = (ScrollView)helpViewRef.findViewById(R.id.help_scrollview);
				// Reshowing scrolls the help text back to the top.
				scrollView.scrollTo(0, 0);
			}
		}
	}

	/**
	 * TextView及びButton及びEditTextのTypefaceを変更します。
	 * @param context
	 * @param view いずれかのViewが配置されたView
	 * @param res 変更するViewのリソースID
	 */
	public static void applyTypefaceToViews(Context context, View view, int[] res) {
		// The font is resolved by resource name from raw on every call before being applied to
		// each id.
		Typeface tf = FontLoader.loadFont(context, getResourceId(context, "sourse_light", "raw"));
		for (int id : res){
			// getClass().equals matches exact classes only, so subclasses of these widgets are
			// skipped. An id missing from the view yields null and throws here.
			if(findChildView(view, id).getClass().equals(TextView.class)) {
				((TextView)findChildView(view, id)).setTypeface(tf);
			} else if (findChildView(view, id).getClass().equals(Button.class)) {
				((Button)findChildView(view, id)).setTypeface(tf);
			} else if (findChildView(view, id).getClass().equals(EditText.class))  {
				((EditText)findChildView(view, id)).setTypeface(tf);
			}
		}
	}

	/**
	 * TextView及びButton及びEditTextのTypefaceを変更します。
	 * @param context
	 * @param res 変更するViewのリソースID
	 */
	public static void applyTypefaceToIds(Context context, int[] res) {
		Typeface tf = FontLoader.loadFont(context, getResourceId(context, "sourse_light", "raw"));
		for (int id : res){
			// Same exact-class test as applyTypefaceToViews, except that ids are looked up in the
			// Activity's whole content view.
			if(findActivityView(context, id).getClass().equals(TextView.class)) {
				((TextView)findActivityView(context, id)).setTypeface(tf);
			} else if (findActivityView(context, id).getClass().equals(Button.class)) {
				((Button)findActivityView(context, id)).setTypeface(tf);
			} else if (findActivityView(context, id).getClass().equals(EditText.class))  {
				((EditText)findActivityView(context, id)).setTypeface(tf);
			}
		}
	}

	/**
	 * 使い終わったWebViewを解放します。
	 * @param webView
	 */
	public static void releaseWebView(WebView webView) {
		// A null view is ignored, so callers can pass the result of an earlier call even when none
		// was made.
		if (webView != null) {
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.setWebViewClient(null);
		}
	}

	/**
	 * Callers must keep the returned view and pass it back on the next call, since it is the one
	 * released next time.
	 */
	public static WebView showNendAd(WebView webView, Context context) {
		// In landscape nothing is created and the given view is returned unchanged.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return webView;
		}
		// The passed view is stopped and replaced by the new view, which is returned.
		releaseWebView(webView);
		// Detaching from its parent takes the old view out of the layout before the new one is
		// added.
		if (webView != null && webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		WebView nendWebView = new WebView(context);
		nendWebView.setBackgroundColor(Color.BLACK);
		nendWebView.setHorizontalScrollBarEnabled(false);
		nendWebView.setVerticalScrollBarEnabled(false);
		// JavaScript is turned back on here because releaseWebView turns it off for the old view.
		nendWebView.getSettings().setJavaScriptEnabled(true);
		nendWebView.loadUrl("file:///android_asset/nendAd.html");
		AdWebViewClient client = new AdWebViewClient(context);
		nendWebView.setWebViewClient(client);

		// 画面下部に広告表示
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(320 * AppDelegate.density), (int)(50 * AppDelegate.density));
		// The size is 320 by 50 scaled by AppDelegate.density, so a density of 2.0 gives 640 by
		// 100 pixels, anchored at bottom centre.
		params.gravity = Gravity.CENTER|Gravity.BOTTOM;
		((Activity)context).addContentView(nendWebView, params);
		return nendWebView;
	}

	public static void releaseAdView(com.google.android.gms.ads.AdView adView) {
		// Null is accepted so the first call can pass no banner.
		if (adView != null) {
			adView.a();
		}
	}

	public static com.google.android.gms.ads.AdView showAdBanner(com.google.android.gms.ads.AdView adView, Context context) {
		// In landscape the existing banner, or null, is returned and no request is made.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return adView;
		}
		// The passed view is released and replaced by a new banner on top of the content, which
		// is returned.
		releaseAdView(adView);
		// Removing the old banner from its parent keeps only one banner in the layout.
		if (adView != null && adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		com.google.android.gms.ads.AdView adMobView = new com.google.android.gms.ads.AdView(context);
		adMobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adMobView.setAdSize(com.google.android.gms.ads.AdSize.a);
		AdRequest request = new AdRequest.Builder().build();

		// 画面下部に広告表示
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(320 * AppDelegate.density), (int)(50 * AppDelegate.density));
		// Uses the same scaled 320 by 50 size and bottom-centre placement as the WebView ad.
		params.gravity = Gravity.CENTER|Gravity.BOTTOM;
		((Activity)context).addContentView(adMobView, params);
		// The request is sent after the view is attached to the content.
		adMobView.loadAd(request);
		return adMobView;
	}

	public static int parseRoundCount(String value) {
		// "repeat" maps to 0 rounds. A null value throws at equals.
		if (value.equals("repeat")) {
			return 0;
		}
		// A six-character value gives the single digit at its start, and any other length gives
		// the first two characters. For example, a seven-character value starting with "12" gives
		// 12. Non-digit characters throw NumberFormatException.
		if (value.length() == 6) {
			return Integer.parseInt(value.substring(0, 1));
		} else {
			return Integer.parseInt(value.substring(0, 2));
		}
	}
}
