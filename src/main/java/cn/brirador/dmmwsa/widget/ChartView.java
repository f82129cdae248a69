/*
 * Draws one of six chart kinds from a Data object onto this view's canvas: line, vertical bars,
 * horizontal bars, pie, doughnut or radar. The XML constructor copies styled attributes into
 * fields, and init then turns those fields into Paint objects plus one fill paint per palette
 * colour. Each onDraw reads the canvas size and draws the title first. It then dispatches on
 * chartType to a draw method, and most types also draw a legend box in the top-right corner.
 * Series or slice k is always painted with elementPaints.get(k), so the palette order fixes which
 * colour each series gets in the chart and in the legend.
 */
package cn.brirador.dmmwsa.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

	/**
	 * While this is null, onDraw draws only a centred placeholder string and no title, axes or
	 * legend.
	 */
	private Data data = null;
	private String title;
	private float titleSize;
	private float titlePadding;
	private float flagMargin;
	private float flagPadding;
	private float flagSize;
	/**
	 * tPaint draws the title and placeholder, flagTextPaint draws axis values and legend text,
	 * flagbgPaint fills the legend box and linePaint draws grid lines.
	 */
	private Paint paint, tPaint, flagTextPaint,flagbgPaint, linePaint;

	private float chartTextSize;
	private int titleColor;
	private int flagColor;
	private int chartTextColor;
	private int lineColor = Color.GRAY;

	/**
	 * Holds one of the ChartType constants; any other value makes the next onDraw throw
	 * IllegalArgumentException.
	 */
	private int chartType;
	/**
	 * Palette from which elementPaints is built, one paint per entry, indexed the same way as
	 * series, bars and slices.
	 */
	private int[] colors = null;

	private List<Paint> elementPaints;

	/**
	 * Set by setLayoutParams for onMeasure, but every onDraw overwrites both with the canvas size
	 * before any layout arithmetic uses them.
	 */
	int width;
	int height;

	/**
	 * These integers are the values compared in onDraw and read from the chart_type attribute, so
	 * the numbers must stay in step with the attribute definition.
	 */
	public static class ChartType {
		public static final int LINECHART = 0;
		public static final int VERTICAL_HISTOGRAM = 1;
		public static final int HORIZONTAL_HISTOGRAM = 2;
		public static final int SECTORGRAPH = 3;
		public static final int DOUGHNUT = 4;
		public static final int RADARCHART = 5;
	}

	public ChartView(Context context) {
		super(context);
		// Without attributes, init runs with field defaults: zero title and legend text sizes,
		// colour 0 for title and legend text, and GRAY grid lines.
		this.init();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each attribute falls back to a dimension resource or a fixed colour, so a layout may
		// omit any of them.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartView);

		String title = a.getString(R.styleable.ChartView_title);
		this.setTitle(title);

		float titleSize = a.getDimension(R.styleable.ChartView_titleSize, getResources().getDimension(R.dimen.text_title_middle_size));
		this.setTitleSize(titleSize);

		int titleColor = a.getColor(R.styleable.ChartView_titleColor, Color.BLACK);
		this.setTitleColor(titleColor);

		float titlePadding = a.getDimension(R.styleable.ChartView_title_padding, getResources().getDimension(R.dimen.title_bar_pading));
		this.setTitlePadding(titlePadding);

		float flagMargin = a.getDimension(R.styleable.ChartView_flag_margin, getResources().getDimension(R.dimen.page_pading_five));
		this.setFlagMargin(flagMargin);

		float flagPadding = a.getDimension(R.styleable.ChartView_flag_padding, getResources().getDimension(R.dimen.page_pading_five));
		this.setFlagPadding(flagPadding);
		
		float flagSize = a.getDimension(R.styleable.ChartView_flagSize, getResources().getDimension(R.dimen.text_content_small_size));
		this.setFlagSize(flagSize);

		int flagColor = a.getColor(R.styleable.ChartView_flagColor, Color.BLACK);
		this.setFlagColor(flagColor);
		
		float chartTextSize = a.getDimension(R.styleable.ChartView_chartTextSize, getResources().getDimension(R.dimen.text_content_size));
		this.setChartTextSize(chartTextSize);
		
		int chartTextColor = a.getColor(R.styleable.ChartView_chartTextColor, Color.BLACK);
		this.setChartTextColor(chartTextColor);
		
		int lineColor = a.getColor(R.styleable.ChartView_lineColor, Color.GRAY);
		this.setLineColor(lineColor);

		// An absent chart_type attribute gives a line chart.
		int chart_type = a.getInt(R.styleable.ChartView_chart_type, ChartType.LINECHART);
		this.setChartType(chart_type);
		
		// Recycling must come after the last read from the TypedArray, and no attribute can be
		// read after it.
		a.recycle();

		this.init();
	}

	/**
	 * Paint colours and sizes are copied from the fields here and nowhere else. The two-argument
	 * constructor must read the attributes before calling this. Setters called afterwards do not
	 * reach tPaint, flagTextPaint or linePaint.
	 */
	void init() {
		tPaint = new Paint();
		tPaint.setColor(titleColor);
		tPaint.setTextAlign(Paint.Align.CENTER);
		tPaint.setTextSize(titleSize);

		// The palette has 13 colours, so a chart with more than 13 series, bars or slices fails in
		// elementPaints.get with an index exception, as does the legend.
		setColors(new int[] { Color.rgb(0x98, 0, 0), Color.rgb(255, 0, 0), Color.rgb(0xFF, 0x99, 0),
				Color.rgb(0xFF, 0xFF, 0), Color.rgb(0, 0xFF, 0), Color.rgb(0, 0xFF, 0xFF), Color.rgb(0x4a, 0x86, 0xe8),
				Color.rgb(0, 0, 0xFF), Color.rgb(0x99, 0, 0xFF), Color.rgb(0x7f, 0x5f, 0),
				Color.rgb(0x27, 0x4e, 0x13), Color.rgb(32, 18, 77), Color.rgb(76, 17, 48) });

		initElementPaint();

		paint = new Paint();
		paint.setColor(Color.BLACK);

		linePaint = new Paint();
		linePaint.setColor(lineColor);

		flagTextPaint = new Paint();
		flagTextPaint.setTextSize(flagSize);
		flagTextPaint.setColor(flagColor);

		flagbgPaint = new Paint();
		// Alpha 150 of 255 makes the legend box translucent, so chart lines show through it.
		flagbgPaint.setARGB(150, 54, 54, 54);
	}

	/**
	 * Replaces the whole list, so paints built from an earlier palette are dropped; each copy gets
	 * alpha 200 regardless of the colour's own alpha.
	 */
	private void initElementPaint() {
		elementPaints = new ArrayList<Paint>();
		for (int i = 0; i < this.getColors().length; i++) {
			Paint paint = new Paint();
			paint.setColor(this.getColors()[i]);
			paint.setAlpha(200);
			paint.setAntiAlias(true);
			elementPaints.add(paint);
		}
	}

	/**
	 * An overload taking two ints, not View's setLayoutParams(ViewGroup.LayoutParams); it only
	 * stores the size that onMeasure reads when it is nonzero.
	 */
	public void setLayoutParams(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    setMeasuredDimension(width != 0 ? width : widthMeasureSpec, height != 0 ? height : heightMeasureSpec) ;

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Taking the size from the canvas here means a width or height given to setLayoutParams is
		// replaced after the first draw.
		width= canvas.getWidth();
		height = canvas.getHeight();
		if (data == null) {
			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawText("无统计数据", width / 2, height / 2, tPaint);
		} else {
			// The title must be handled before any chart, because with no title drawTitle zeroes
			// titleSize and titlePadding, and every chart uses those two fields to place its top
			// edge.
			drawTitle(canvas);
			if (chartType == ChartType.LINECHART) // 折线图
			{
				drawLineChart(canvas);
				// For a single series the legend is skipped; otherwise it lists data.getFlag() in
				// series order.
				if (!data.isSingle())
					drawFlagTitle(canvas, data.getFlag());
			} else if (chartType == ChartType.VERTICAL_HISTOGRAM) // 竖型柱形图
			{
				drawVerHistogram(canvas);
				if (!data.isSingle())
					drawFlagTitle(canvas, data.getFlag());

			} else if (chartType == ChartType.HORIZONTAL_HISTOGRAM) // 横型柱形图
			{
				drawHorHistogram(canvas);
				if (!data.isSingle())
					drawFlagTitle(canvas, data.getFlag());

			} else if (chartType == ChartType.SECTORGRAPH) // 饼状图
			{
				// A pie chart takes a single series. Any other setting throws while drawing. Its slices
				// follow the x entries, so the legend lists the x labels.
				if (!data.isSingle())
					throw new IllegalArgumentException("The data of View is erro:饼状图时,Data中的isSingle应该设置为true");
				drawSectorGraph(canvas);
				drawFlagTitle(canvas, data.getXArray());
			} else if (chartType == ChartType.DOUGHNUT) // 环形图
			{
				// The doughnut always lists the x labels in its legend, even when it draws several
				// rings.
				drawDoughnutChart(canvas);
				drawFlagTitle(canvas, data.getXArray());
			} else if (chartType == ChartType.RADARCHART) // 雷达图
			{
				drawRadarChart(canvas);
				if (!data.isSingle())
					drawFlagTitle(canvas, data.getFlag());
			} else {
				throw new IllegalArgumentException("unknown graph type: " + chartType
						+ ". Possible is 0|1|2|3|4|5");
			}
		}
	}

	private void drawTitle(Canvas canvas) {
		if (StringUtils.notEmpty(title)) {
			// Centred horizontally, with its baseline at titleSize + titlePadding, so the text
			// sits one padding below the top edge.
			canvas.drawText(title, width/2, this.titleSize+this.getTitlePadding(), tPaint);
		} else {
			// These fields stay zero on later passes until set again, so the chart area then
			// begins at the top of the view.
			this.titleSize = 0;
			this.setTitlePadding(0);
		}
	}

	/**
	 * Lays out a plot rectangle and draws axes, vertical grid lines under each x label, and five
	 * horizontal value lines. Example: width 400, height 300, titleSize 40, padding 10, flagSize
	 * 20 gives top 60, bottom 260, right 390.
	 */
	void drawLineChart(Canvas canvas) {
		String[] x = data.getXArray();
		float textsta = flagPadding;// 间距
		float ytext = getFlagTextMaxWidth(data.getMaxYString());
		float maxy = data.getMaxNum();

		RectF rect = new RectF();
		// The left margin leaves room for the widest value label plus two paddings.
		rect.left = 0 + ytext + 2 * textsta;
		rect.top = this.titleSize + this.titlePadding * 2;
		rect.right = width - 10;
		rect.bottom = height - flagSize * 2;

		Paint lpaint = new Paint();
		lpaint.setColor(Color.BLACK);
		lpaint.setStrokeWidth(6);
		// 绘制坐标轴
		canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, lpaint);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, lpaint);

		// Each x label gets a column of width xr and sits at its centre. Example: a 300 px wide
		// plot with 3 labels gives xr 100 and centres at 50, 150 and 250.
		float xr = (rect.right - rect.left) / x.length;
		float yr = (rect.bottom - rect.top) / 5;
		Paint tPaint = new Paint();
		tPaint.setColor(Color.BLACK);
		tPaint.setTextAlign(Paint.Align.CENTER);
		tPaint.setTextSize(flagSize);
		// 绘制标签
		for (int i = 0; i < x.length; i++) {
			float jg = (i + 1) * xr - xr / 2;
			canvas.drawLine(rect.left + jg, rect.top, rect.left + jg, rect.bottom, linePaint);
			canvas.drawText(x[i], rect.left + jg, rect.bottom + flagSize * 3 / 2, tPaint);
		}
		// 绘制文字
		for (int j = 0; j < 5; j++) {
			float jg = (j + 1) * yr;
			// Integer truncation shapes the value labels. Example: maxy 23 gives step 4 and labels
			// 4, 8, 12, 16, 20.
			int yi = (int) (maxy / 5);
			int cy = yi * (j + 1);
			String flag = String.valueOf(cy);

			canvas.drawLine(rect.left, rect.bottom - jg, rect.right, rect.bottom - jg, linePaint);
			// flagTextPaint is left-aligned, so subtracting the text width and one padding ends
			// each label just left of the axis.
			canvas.drawText(flag, rect.left - getFlagTextMaxWidth(flag) - textsta, rect.bottom - jg + flagSize / 2,
					flagTextPaint);
		}

		// A single series is read under the empty key and takes the first palette paint; otherwise
		// series i is read under flag i and takes paint i.
		if (data.isSingle())
			drawItemLineChart(canvas, rect, maxy, x, data.getYArray(""), xr, elementPaints.get(0));
		else {
			int size = data.getColumn();
			for (int i = 0; i < size; i++) {
				String flag = data.getFlag()[i];
				drawItemLineChart(canvas, rect, maxy, x, data.getYArray(flag), xr, elementPaints.get(i));
			}
		}
	}

	private void drawItemLineChart(Canvas canvas, RectF rect, float maxy, String[] x, String[] y, float xr,
			Paint mPaint) {
		// A copy is needed because the stroke width of 6 would otherwise be written into the
		// shared element paint used for fills and the legend.
		Paint paint = new Paint(mPaint);
		paint.setStrokeWidth(6);
		paint.setAntiAlias(true);
		// Joins x.length - 1 segments between neighbouring points. y needs at least x.length
		// entries, each parseable by Float.valueOf, or a NumberFormatException is thrown.
		for (int k = 0; k < x.length - 1; k++) {
			float xg1 = xr * (k + 1);
			float xg2 = xr * (k + 2);
			// 转float运算，避免Integer失去精度运算
			float h1 = Float.valueOf(y[k]);
			float h2 = Float.valueOf(y[k + 1]);
			// Value 0 maps to the bottom and maxy to the top. Example: bottom 260, top 60, h1
			// 11.5, maxy 23 gives 260 - 0.5 * 200 = 160.
			float y1 = rect.bottom - h1 / maxy * (rect.bottom - rect.top);
			float y2 = rect.bottom - h2 / maxy * (rect.bottom - rect.top);
			// Subtracting xr / 2 puts each point on its column's grid line, matching the label
			// positions.
			float x1 = rect.left + xg1 - xr / 2;
			float x2 = rect.left + xg2 - xr / 2;
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}

	/**
	 * Uses the same plot rectangle, grid and value labels as the line chart, and draws bars in
	 * place of lines.
	 */
	void drawVerHistogram(Canvas canvas) {
		String[] x = data.getXArray();
		float textsta = flagPadding;// 间距
		float ytext = this.getFlagTextMaxWidth(data.getMaxYString());
		float maxy = data.getMaxNum();

		RectF rect = new RectF();
		rect.left = 0 + ytext + 2 * textsta;
		rect.top = this.titleSize + this.titlePadding * 2;
		rect.right = width - 10;
		rect.bottom = height - flagSize * 2;

		Paint lpaint = new Paint();
		lpaint.setColor(Color.BLACK);
		lpaint.setStrokeWidth(6);

		Paint tPaint = new Paint();
		tPaint.setColor(Color.BLACK);
		tPaint.setTextAlign(Paint.Align.CENTER);
		tPaint.setTextSize(flagSize);

		canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, lpaint);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, lpaint);
		float xr = (rect.right - rect.left) / x.length;
		float yr = (rect.bottom - rect.top) / 5;

		// 纵向柱型图数据对应于标签
		for (int i = 0; i < x.length; i++) {
			float jg = (i + 1) * xr - xr / 2;
			// 纵线
			canvas.drawLine(rect.left + jg, rect.top, rect.left + jg, rect.bottom, linePaint);
			canvas.drawText(x[i], rect.left + jg, rect.bottom + flagSize * 3 / 2, tPaint);
		}

		// 绘制文字
		for (int j = 0; j < 5; j++) {
			float jg = (j + 1) * yr;
			int yi = (int) (maxy / 5);
			int cy = yi * (j + 1);
			String flag = String.valueOf(cy);

			canvas.drawLine(rect.left, rect.bottom - jg, rect.right, rect.bottom - jg, linePaint);
			canvas.drawText(flag, rect.left - getFlagTextMaxWidth(flag) - textsta, rect.bottom - jg + flagSize / 2,
					flagTextPaint);
		}

		if (data.isSingle())
			drawSingleVerHistogram(canvas, rect, xr, x, data.getYArray(""), maxy);
		else {
			int size = data.getColumn();
			for (int i = 0; i < size; i++) {
				String flag = data.getFlag()[i];
				drawItemVerHistogram(canvas, rect, xr, x, data.getYArray(flag), maxy, i, size, elementPaints.get(i));
			}
		}
	}

	/**
	 * Each bar is half a column wide and centred in it; bar k takes palette colour k, so every bar
	 * in a single series has its own colour.
	 */
	void drawSingleVerHistogram(Canvas canvas, RectF rect, float xr, String[] x, String[] y, float maxy) {
		for (int k = 0; k < x.length; k++) {
			float jg = (k + 1) * xr - xr / 2;// 去重间距
			float h1 = Float.valueOf(y[k]);
			float y1 = rect.bottom - h1 / maxy * (rect.bottom - rect.top);
			float x1 = rect.left + jg - xr / 4;
			float x2 = rect.left + jg + xr / 4;
			// 为横坐标的一半长度
			canvas.drawRect(x1, y1, x2, rect.bottom, elementPaints.get(k));
		}
	}

	void drawItemVerHistogram(Canvas canvas, RectF rect, float xr, String[] x, String[] y, float maxy, int point,
			int max, Paint mPaint) {
		// A group of series takes the middle two thirds of a column, split evenly. Example: xr 90
		// and 3 series give ilen 20; the group spans centre - 30 to centre + 30, and series 1
		// spans centre - 10 to centre + 10.
		float ilen = (2 * xr / 3) / max;
		for (int k = 0; k < x.length; k++) {
			float jg = (k + 1) * xr - xr / 2;// 去重间距
			float h1 = Float.valueOf(y[k]);
			float y1 = rect.bottom - h1 / maxy * (rect.bottom - rect.top);
			float x1 = rect.left + jg - xr / 3;
			canvas.drawRect(x1 + point * ilen, y1, x1 + (point + 1) * ilen, rect.bottom, mPaint);
		}
	}

	/**
	 * Swaps the axes: values run left to right over five steps, and x entries are rows from the
	 * top down. ytext is 0, so the left margin is only two paddings.
	 */
	void drawHorHistogram(Canvas canvas) {
		String[] x = data.getXArray();
		float textsta = flagPadding;// 间距
		float ytext = 0;
		float maxy = data.getMaxNum();

		RectF rect = new RectF();
		rect.left = 0 + ytext + 2 * textsta;
		rect.top = this.titleSize + this.titlePadding * 2;
		rect.right = width - 10;
		rect.bottom = height - flagSize * 2;

		Paint lpaint = new Paint();
		lpaint.setColor(Color.BLACK);
		lpaint.setStrokeWidth(6);

		Paint tPaint = new Paint();
		tPaint.setColor(Color.BLACK);
		tPaint.setTextAlign(Paint.Align.CENTER);
		tPaint.setTextSize(flagSize);

		canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, lpaint);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, lpaint);
		// 间距
		float yr = (rect.right - rect.left) / 5;
		float xr = (rect.bottom - rect.top) / x.length;

		// 绘制标签
		for (int j = 0; j < 5; j++) {
			float jg = (j + 1) * yr;
			int yi = (int) (maxy / 5);
			int cy = yi * (j + 1);
			String flag = String.valueOf(cy);

			canvas.drawLine(rect.left + jg, rect.top, rect.left + jg, rect.bottom, linePaint);
			// Each value label ends at its grid line, because its width is subtracted from the
			// line's x position.
			canvas.drawText(flag, rect.left + jg - getFlagTextMaxWidth(flag), rect.bottom + flagSize * 3 / 2,
					flagTextPaint);
		}

		if (data.isSingle())
			drawSingleHorHistogram(canvas, rect, xr, x, data.getYArray(""), maxy);
		else {
			int size = data.getColumn();
			for (int i = 0; i < size; i++) {
				String flag = data.getFlag()[i];
				drawItemHorHistogram(canvas, rect, xr, x, data.getYArray(flag), maxy, i, size, elementPaints.get(i));
			}
		}

		// 绘制文字
		for (int i = 0; i < x.length; i++) {
			float jg = (i + 1) * xr - xr / 2;
			canvas.drawLine(rect.left, rect.bottom - jg, rect.right, rect.bottom - jg, linePaint);
			canvas.drawText(x[x.length - 1 - i], rect.left, rect.bottom - jg + flagSize / 2, flagTextPaint);
		}
	}

	void drawSingleHorHistogram(Canvas canvas, RectF rect, float xr, String[] x, String[] y, float maxy) {
		for (int k = 0; k < x.length; k++) {
			float jg = (k + 1) * xr - xr / 2;// 去重间距
			float h1 = Float.valueOf(y[k]);
			// Bar length is h1 / maxy of the plot width, measured from the left axis.
			float x1 = rect.left + h1 / maxy * (rect.right - rect.left);
			float y1 = rect.top + jg - xr / 4;
			float y2 = rect.top + jg + xr / 4;
			// 为横坐标的一半长度
			canvas.drawRect(rect.left, y1, x1, y2, elementPaints.get(k));
		}
	}

	void drawItemHorHistogram(Canvas canvas, RectF rect, float xr, String[] x, String[] y, float maxy, int point,
			int max, Paint mPaint) {
		// Same two-thirds grouping as the vertical bars, applied along the vertical axis.
		float ilen = (2 * xr / 3) / max;
		for (int k = 0; k < x.length; k++) {
			float jg = (k + 1) * xr - xr / 2;// 去重间距
			float h1 = Float.valueOf(y[k]);
			float x1 = rect.left + h1 / maxy * (rect.right - rect.left);
			float y1 = rect.top + jg - xr / 3;// 2/3间距
			canvas.drawRect(rect.left, y1 + point * ilen, x1, y1 + (point + 1) * ilen, mPaint);
		}
	}

	/**
	 * Draws one series as wedges whose angles are proportional to each value's share of
	 * data.getTotal().
	 */
	void drawSectorGraph(Canvas canvas) {
		// 一个元素
		String[] y = data.getYArray("");
		float[] ys = data.getYFloat("");
		float total = data.getTotal();
		float radius;
		// The radius is half the smaller of the width and the height below the title. Example:
		// width 400, height 300, title area 60 gives 240 available, so the radius is 120 with its
		// centre at y (60 + 300) / 2 = 180.
		if (width > (height - titleSize - getTitlePadding() * 2)) {
			radius = (height - titleSize - getTitlePadding() * 2) / 2;
		} else {
			radius = width / 2;
		}

		Point point = new Point();
		point.x = width / 2;
		point.y = (int) ((titleSize + getTitlePadding() * 2 + height) / 2);

		RectF oval = new RectF();
		oval.left = point.x - radius;
		oval.top = point.y - radius;
		oval.right = point.x + radius;
		oval.bottom = point.y + radius;
		// Canvas angles run clockwise from three o'clock, so 120 starts the first wedge below and
		// left of the centre. Example: a value of 50 out of a total of 200 sweeps 90 degrees.
		float startAngle = 120;// 起始位置
		for (int k = 0; k < y.length; k++) {
			float js = ys[k] / total * 360;
			float endAngle = startAngle + js;
			// useCenter true closes each arc to the centre, giving filled wedges.
			canvas.drawArc(oval, startAngle, js, true, elementPaints.get(k));
			startAngle = endAngle;
		}
	}

	// 环形图
	void drawDoughnutChart(Canvas canvas) {
		float radius;
		if (width > (height - titleSize - getTitlePadding() * 2)) {
			radius = (height - titleSize - getTitlePadding() * 2) / 2;
		} else {
			radius = width / 2;
		}

		Point point = new Point();
		point.x = width / 2;
		point.y = (int) ((titleSize + getTitlePadding() * 2 + height) / 2);

		// 绘制较为复杂的饼装图
		if (!data.isSingle()) {
			// 获取列数，根据一行几个数据a,b,c
			int colunm = data.getColumn();
			// 没有分割的环形总面积（外角直径到内角直径）
			float distance = 4 * radius / 5;
			// 每个环的宽度
			float jg = distance / colunm;

			for (int k = 0; k < colunm; k++) {
				// 获得各个数据
				String flag = data.getFlag()[k];
				// Order matters here: each ring ends by painting a white disc over its inner part,
				// and the next, smaller ring is then drawn over that disc.
				this.drawItemDoughnutChart(canvas, data.getTotalofColunm(flag), data.getYArray(flag),
						data.getYFloat(flag), point, radius - k * jg, radius - (k + 1) * jg);
			}

			Paint paint = new Paint(flagTextPaint);
			paint.setTextAlign(Paint.Align.CENTER);

			// Each series name is centred at the top of its ring's inner edge.
			for (int k = 0; k < colunm; k++)
				canvas.drawText(data.getFlag()[k], point.x, point.y - (radius - (k + 1) * jg), paint);

			// Returning here keeps the single-series ring from being drawn over the multi-ring
			// chart.
			return;// 终止绘制
		}

		// 一个元素
		drawItemDoughnutChart(canvas, data.getTotal(), data.getYArray(""), data.getYFloat(""), point, radius,
				2 * radius / 3);
	}

	void drawItemDoughnutChart(Canvas canvas, float total, String[] y, float[] ys, Point point, float radius,
			float mRadius) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// 270 degrees starts the first wedge at twelve o'clock.
		float startAngle = 270;
		RectF oval = new RectF();
		oval.left = point.x - radius;
		oval.top = point.y - radius;
		oval.right = point.x + radius;
		oval.bottom = point.y + radius;

		for (int k = 0; k < y.length; k++) {
			// 转float运算数据准确
			float js = ys[k] / total * 360;
			float endAngle = startAngle + js;
			// 必须由圆心画扇形才能有挖去圆心的效果，从圆周画只有边框
			canvas.drawArc(oval, startAngle, js, true, elementPaints.get(k));
			// 画圆，覆盖之后的绘制
			canvas.drawCircle(point.x, point.y, 2 + mRadius, paint);
			startAngle = endAngle;
		}
	}

	void drawRadarChart(Canvas canvas) {
		// 半径
		float radius;
		// flagSize is reserved on each side for the axis labels drawn outside the web.
		if ((width - 2 * flagSize) > (height - titleSize - getTitlePadding() * 2 - 2 * flagSize)) {
			radius = (height - titleSize - getTitlePadding() * 2 - 2 * flagSize) / 2;
		} else {
			radius = (width - 2 * flagSize) / 2;
		}

		Point point = new Point();
		point.x = width / 2;
		point.y = (int) ((titleSize + getTitlePadding() * 2 + height) / 2);

		// Fill colours for the five background polygons, from the outermost to the innermost.
		String[] colorstr = new String[] { "#C7C5C0", "#B0ACA4", "#989389", "#767167", "#5B574F" };
		String[] x = data.getXArray();
		// 雷达图中数据的起始偏移角度
		float des = 180;
		float degrees = 360f / x.length;// 步长
		float jg = radius / 5;// y轴份数

		Paint paint = new Paint();

		// 获得数据最大值
		int st = data.getMaxNum();
		// 画背景数值和阴影线
		for (int i = 0; i < 5; i++) {
			// Polygons are filled from the largest to the smallest, so each smaller one covers the
			// middle of the one before and leaves bands. Example: radius 100 gives 100, 80, 60, 40
			// and 20.
			float rad = (5 - i) * radius / 5;

			Path path = new Path();

			for (int k = 0; k < x.length; k++) {

				double cd = ((k * degrees + des) * Math.PI) / 180;

				float x1 = (float) (Math.sin(cd) * rad + point.x);
				float y1 = (float) (Math.cos(cd) * rad + point.y);

				if (k == 0)
					path.moveTo(x1, y1);
				else
					path.lineTo(x1, y1);
			}
			paint.setColor(Color.parseColor(colorstr[i]));
			canvas.drawPath(path, paint);

			// Integer arithmetic again. Example: st 23 gives labels 23, 18, 13, 9 and 4, each just
			// below the top corner of its polygon.
			canvas.drawText(String.valueOf((5 - i) * st / 5), point.x, point.y - radius + i * jg + flagSize,
					flagTextPaint);
		}
		
		// Centred copy of the legend text paint, used both for the spokes and for the axis labels.
		Paint paint2 = new Paint(flagTextPaint); paint2.setTextAlign(Paint.Align.CENTER);
		paint2.setStrokeWidth(4);
		
		if (data.isSingle()) {
			
			Paint paint3 = new Paint(elementPaints.get(0)); paint3.setStrokeWidth(4);
			drawItemRadarChart(canvas, x, data.getYFloat(""), radius, des, degrees, point, paint3,
					paint2);
		} else {
			int len = data.getColumn();
			for (int i = 0; i < len; i++) {
				Paint paint3 = new Paint(elementPaints.get(i)); paint3.setStrokeWidth(4);
				String flag = data.getFlag()[i];
				this.drawItemRadarChart(canvas, x, data.getYFloat(flag), radius, des, degrees, point,
				paint3, paint2);
			}
		}
		
		// 绘制数据标签并逐个旋转画布
		for (int i = 0; i < x.length; i++) {
			canvas.drawText(x[i], point.x, point.y - radius, paint2);
			canvas.rotate(0 - degrees, point.x, point.y);
		}

	}

	void drawItemRadarChart(Canvas canvas, String[] x, float[] y, float radius, float des, float degrees, Point point,
			Paint mPaint, Paint lPaint) {
		// y是每一个条数据实体，x短数据实体
		for (int j = 0; j < x.length; j++) {
			// Scales by the maximum value, and the modulo links the last axis back to the first,
			// closing the polygon. Example: with 5 axes, j 4 pairs with axis 0.
			float rad = y[j] / data.getMaxNum() * radius;
			float nrad = y[(j + 1) % x.length] / data.getMaxNum() * radius;
			double cd = ((j * degrees + des) * Math.PI) / 180;
			double nd = ((j + 1) * degrees + des) * Math.PI / 180;

			float x1 = (float) (Math.sin(cd) * radius + point.x);
			float y1 = (float) (Math.cos(cd) * radius + point.y);

			float a = (float) (Math.sin(cd) * rad + point.x);
			float b = (float) (Math.cos(cd) * rad + point.y);

			float a1 = (float) (Math.sin(nd) * nrad + point.x);
			float b1 = (float) (Math.cos(nd) * nrad + point.y);

			// The spoke runs from the centre to the full radius; it is drawn again for every
			// series.
			canvas.drawLine(point.x, point.y, x1, y1, lPaint);// 画线
			canvas.drawLine(a, b, a1, b1, mPaint);
		}
	}

	// 绘制标签并显示
	void drawFlagTitle(Canvas canvas, String[] flags) {
		// With null flags the size is 0, and only an empty box one padding high is drawn.
		int size = flags == null ? 0 : flags.length;
		// 获得最大长度
		float wr = getFlagTextMaxWidth(flags) + flagPadding * 3 + flagSize;

		RectF rect = new RectF();
		rect.left = width - wr - flagMargin;
		rect.top = flagMargin + this.titleSize + getTitlePadding() * 2;
		rect.right = width - flagMargin;
		rect.bottom = flagMargin + (flagPadding + flagSize) * size + flagPadding + this.titleSize + getTitlePadding()
				* 2;

		canvas.drawRoundRect(rect, 10, 10, flagbgPaint);
		// 绘制文字
		RectF rectf = new RectF(rect.left + flagPadding, rect.top + flagPadding, rect.left + flagPadding + flagSize,
				rect.top + flagPadding + flagSize);

		for (int i = 0; i < size; i++) {
			// Swatch i uses the same palette paint as series i in the chart.
			canvas.drawRect(rectf, elementPaints.get(i));
			// The text baseline matches the swatch bottom, so each label sits beside its square.
			canvas.drawText(flags[i], rectf.right + flagPadding, rectf.bottom, flagTextPaint);
			rectf.top = rectf.bottom + flagPadding;
			rectf.bottom = rectf.top + flagSize;
		}
	}

	/**
	 * Measures each string with flagTextPaint's bounds and keeps the largest width; null gives 0.
	 */
	private int getFlagTextMaxWidth(String[] flags) {
		int width = 0;
		if (flags == null)
			return width;
		for (int i = 0; i < flags.length; i++) {
			Rect rect = new Rect();
			flagTextPaint.getTextBounds(flags[i], 0, flags[i].length(), rect);
			int w = rect.width();
			width = width <= w ? w : width;
		}
		return width;
	}

	private int getFlagTextMaxWidth(String flags) {
		Rect rect = new Rect();
		flagTextPaint.getTextBounds(flags, 0, flags.length(), rect);
		return rect.width();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(float titleSize) {
		this.titleSize = titleSize;
	}

	public float getTitlePadding() {
		return titlePadding;
	}

	public void setTitlePadding(float titlePadding) {
		this.titlePadding = titlePadding;
	}

	public float getFlagMargin() {
		return flagMargin;
	}

	public void setFlagMargin(float flagMargin) {
		this.flagMargin = flagMargin;
	}

	public float getFlagPadding() {
		return flagPadding;
	}

	public void setFlagPadding(float flagPadding) {
		this.flagPadding = flagPadding;
	}

	public float getFlagSize() {
		return flagSize;
	}

	public void setFlagSize(float flagSize) {
		this.flagSize = flagSize;
	}

	public float getChartTextSize() {
		return chartTextSize;
	}

	public void setChartTextSize(float chartTextSize) {
		this.chartTextSize = chartTextSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getFlagColor() {
		return flagColor;
	}

	public void setFlagColor(int flagColor) {
		this.flagColor = flagColor;
	}

	public int getChartTextColor() {
		return chartTextColor;
	}

	public void setChartTextColor(int chartTextColor) {
		this.chartTextColor = chartTextColor;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getChartType() {
		return chartType;
	}

	/**
	 * No check is made here; an invalid type only fails when the view is next drawn.
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public int[] getColors() {
		return colors;
	}

	/**
	 * Keeps the caller's array by reference and rebuilds the paints, so later edits to that array
	 * change getColors but not the paints already built.
	 */
	public void setColors(int[] colors) {
		this.colors = new int[colors.length];
		this.colors = colors;
		initElementPaint();
	}

	public Data getData() {
		return data;
	}

	/**
	 * Only stores the reference; neither this nor the other setters call invalidate(), so a view
	 * already on screen keeps its old picture until a redraw is triggered.
	 */
	public void setData(Data data) {
		this.data = data;
	}

}
