/*
 * Provides a singleton that draws a 120x48 captcha bitmap and remembers its text. createBitmap
 * picks a fresh 4-character code, draws each character with random color, weight and skew, then
 * adds four random lines. getCode returns the text of the latest bitmap, and it is an empty string
 * before any bitmap has been made. Both methods synchronize on the instance, so a code and its
 * image are set together.
 */
package com.dranovan.baselib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机4位字母数字，画在带干扰线的图片上
 */
public class CodeImageBitmap {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120, HEIGHT = 48, FONT_SIZE = 32, LINE_COUNT = 4;

	private static CodeImageBitmap instance;

	private final Random random = new Random();
	private String code = "";

	public static synchronized CodeImageBitmap getInstance() {
		if (instance == null) {
			instance = new CodeImageBitmap();
		}
		return instance;
	}

	/**
	 * 生成新的验证码图片
	 */
	public synchronized Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// Splits the width into CODE_LENGTH + 1 slots of 120 / 5 = 24 px. Character i starts at 12
		// + 24 * i plus 0 to 11 px of jitter, so x ranges from 12 to 95.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// nextInt(11) / 10 - 0.5 gives a skew from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// The baseline y is 24 + 10 + (0 to 11) - 6, which lands between 28 and 39 for
			// FONT_SIZE 32 and HEIGHT 48.
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + step * i + random.nextInt(step / 2),
					HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 4) - HEIGHT / 8, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次生成的验证码
	 */
	public synchronized String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel is 0 to 159, so every color is darker than the 0xEE gray background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
