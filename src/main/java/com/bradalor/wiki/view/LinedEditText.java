/*
 * EditText that paints a horizontal rule under each text row, enough to fill its whole height even
 * when the text is shorter, then lets the base class draw the text over them.
 */
package com.bradalor.wiki.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bradalor.wiki.R;

@SuppressLint("NewApi")
public class LinedEditText extends EditText {
	private Paint linePaint;// 线的画笔
	private float margin;// 左边的距离

	public LinedEditText(Context context, AttributeSet attrs) {
		// Only this two-argument constructor exists, so the view is built from XML or with an
		// attribute set.
		super(context, attrs);
		linePaint = new Paint();// 实例化画笔
		this.linePaint.setColor(getResources().getColor(R.color.edit_text_line));// 设置画笔颜色
		this.linePaint.setStrokeWidth(1);// 设置线宽
	}

	protected void onDraw(Canvas canvas) {
		int count = this.getLineCount();
		int height = this.getHeight();
		int lineHeight = this.getLineHeight();
		// Height 300 and line height 40 give 300/40+1 = 8, so three lines of text still get 8
		// rules besides the top one.
		int lines = height / lineHeight + 1; // 通过高度，计算出该EditText能显示的行数
		if (count < lines) {
			count = lines;
		}
		int y = this.getCompoundPaddingTop();

		// 首行画线
		canvas.drawLine(0, y, this.getRight(), y, linePaint);
		for (int i = 0; i < count; i++) {
			y += lineHeight;
			canvas.drawLine(0, y, getRight(), y, linePaint);// 绘制分隔线
			canvas.save();
		}

		// 让文字的左边留出一些空间
		this.setPadding((int) margin + 10, 0, 0, 0);
		super.onDraw(canvas);// 调用父类，绘制文字;
		canvas.restore();// 回滚画布;
	}
}
