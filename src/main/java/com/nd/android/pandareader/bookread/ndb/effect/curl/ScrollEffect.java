/*
 * Draws a page-curl turn in which the page's bottom-right corner is pulled to a point, the page
 * folds along a line derived from that pull, and the exposed, folded and shadow regions are
 * painted as vertex strips. start copies corners and bitmaps from a CurlEffect frame. handleTouch
 * refolds the page as the finger moves and, on release, picks where the corner settles. drawFrame
 * animates that settling through moveTowards, and updateCurve is the one place that rewrites the
 * vertex arrays. The inherited width and height fields start as the frame's values, and every
 * method compares them with fixed codes and reassigns them, so they act as the shared state.
 */
package com.nd.android.pandareader.bookread.ndb.effect.curl;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.nd.android.pandareader.bookread.ndb.effect.BaseEffect;
import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 仿真翻页（卷页）效果
 */
public final class ScrollEffect extends BaseEffect {

	/**
	 * These fields are static, so all instances share one set, and each start call overwrites them
	 * with the frame's corners shifted by top and bottomInset.
	 */
	private static int x0, y0, x1, y1, x2, y2, x3, y3, x4, y4;
	private int top, bottomInset;
	/**
	 * Corner points live in a y-up frame built from negated screen y, so Line slopes and
	 * intercepts follow ordinary math orientation; the vertex arrays negate y again to return to
	 * screen space.
	 */
	private com.nd.android.pandareader.bookread.ndb.effect.point.Point2 corner1, corner2, corner3, corner4, corner5;
	private com.nd.android.pandareader.bookread.ndb.effect.point.Line topLine, bottomLine, sideLine, foldLine, dragLine, curlLine, moveLine, baseLine;
	/**
	 * corner3Shadow and corner4Shadow are the hit targets tested on ACTION_DOWN; without an edge
	 * bitmap they sit on corner3 and corner4.
	 */
	private com.nd.android.pandareader.bookread.ndb.effect.point.Point2 touchPoint, dragPoint, intersectPoint, midPoint, corner3Shadow, corner4Shadow;
	/**
	 * shadowLineA and shadowLineB run parallel to the fold and bound the two gradient shadow
	 * strips on either side of it.
	 */
	private com.nd.android.pandareader.bookread.ndb.effect.point.Line shadowLineA = new com.nd.android.pandareader.bookread.ndb.effect.point.Line();
	private com.nd.android.pandareader.bookread.ndb.effect.point.Line shadowLineB = new com.nd.android.pandareader.bookread.ndb.effect.point.Line();

	private Bitmap pageBitmap, nextBitmap, curlBitmap, pageBackBitmap, shadowBitmap, edgeBitmap;

	/**
	 * shaderPaint textures the exposed strip with the next or curl bitmap, overlayPaintA lays the
	 * page back over the folded flap, and plainPaint draws the bitmaps and the coloured shadow
	 * strips.
	 */
	private Paint shaderPaint = new Paint();
	private Paint plainPaint = new Paint();
	private Paint overlayPaintA = new Paint();
	private Paint overlayPaintB = new Paint();

	private boolean hasEdgeBitmap = false; //是否有边缘图片
	private boolean dragging = false;
	private boolean shadowOnRight = false;

	// 顶点
	private int vertexCountC = 8;
	/**
	 * Each count is the number of floats passed to drawVertices, so 8 values make 4 (x, y)
	 * vertices, which TRIANGLE_STRIP with indices 0..3 draws as triangles (0,1,2) and (1,2,3).
	 */
	private int vertexCountB = 8;
	private int vertexCountA = 8;
	private float[] verticesA = new float[vertexCountA];
	private float[] verticesB = new float[vertexCountB];
	private float[] verticesC = new float[vertexCountB];
	private float[] verticesD = new float[vertexCountC];
	/**
	 * These are per-vertex ARGB colours, and 0xffffff has zero alpha. colorsC is dark at vertices
	 * 0 and 2 on the fold and transparent at 1 and 3 on shadowLineA, while colorsD keeps the dark
	 * side on the fold and fades toward shadowLineB. drawVertices reads one colour per vertex, so
	 * only the first four are used.
	 */
	private int[] colorsC = { 0xbb222222, 0xffffff, 0xbb222222, 0xffffff, 0x5fff1100, 0x5fff1100, 0x5fff1100, 0x5fff1100, }; //阴影
	private int[] colorsD = { 0xffffff, 0xbb222222, 0xffffff, 0xbb222222, 0x5fff1100, 0x5fff1100, 0x5fff1100, 0x5fff1100, }; //阴影

	// 纹理
	private short[] indices = new short[] { 0, 1, 2, 3 };
	/**
	 * texsB holds verticesB's texture coordinates in shader bitmap space, and updateCurve
	 * overwrites it. texsA never changes, so the flap always samples the same 31-unit patch of the
	 * page-back bitmap.
	 */
	private float[] texsB = new float[] { 0, 188, 139, 188, 0, 0, 188, 0, };
	private float[] texsA = new float[] { 31, 31, 0, 31, 31, 0, 0, 0, };

	// 距离
	private double distToU, distToS;
	/**
	 * The press and release positions are stored in screen x and top-relative y, and the fling
	 * speed check reads them.
	 */
	private float elapsedSeconds, travelDistance, downX, downY, moveX, moveY;

	int frameCount = 0;

	/**
	 * The frame must be a CurlEffect. Page size, bitmaps and corners are copied from it, with top
	 * added to the top edge and bottomInset subtracted from the bottom edge, and the method always
	 * returns true.
	 */
	@Override
	public final boolean start(EffectFrame frame) {

		com.nd.android.pandareader.bookread.ndb.effect.curl.CurlEffect curl = (com.nd.android.pandareader.bookread.ndb.effect.curl.CurlEffect) frame;
		this.width = curl.getPageWidth();
		this.height = curl.getPageHeight();

		pageBitmap = curl.getPageBitmap();
		nextBitmap = curl.getNextBitmap();
		curlBitmap = curl.getCurlBitmap();
		pageBackBitmap = curl.getPageBack();
		shadowBitmap = curl.getShadow();

		Shader shader;
		// A height code of 2000 shades the exposed strip with the curl bitmap; any other value
		// uses the next page bitmap.
		if (height == 2000) {
			shader = new BitmapShader(curlBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		} else {
			shader = new BitmapShader(nextBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		shaderPaint.setShader(shader);

		// Alpha 160 of 255 lets whatever is already painted under the flap show through the page
		// back.
		shader = new BitmapShader(pageBackBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		overlayPaintA.setShader(shader);
		overlayPaintA.setAlpha(160);

		shader = new BitmapShader(shadowBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		overlayPaintB.setShader(shader);
		overlayPaintB.setAlpha(160);

		top = curl.getTop();
		bottomInset = curl.getBottomInset();

		x0 = curl.getX0();
		y0 = curl.getY0() + top;
		x1 = curl.getX1();
		y1 = curl.getY1() + top;
		x2 = curl.getX2();
		y2 = curl.getY2() - bottomInset;
		x3 = curl.getX3();
		y3 = curl.getY3() - bottomInset;
		x4 = curl.getX4();
		y4 = curl.getY4() - bottomInset;

		corner1 = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x0, -y0);
		corner2 = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x1, -y1);
		corner3 = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x2, -y2);
		corner4 = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x3, -y3);
		corner5 = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x4, -y4);

		topLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(corner1, corner2);
		bottomLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(corner3, corner4);
		sideLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(corner2, corner4);
		if (hasEdgeBitmap) {
			shadowOnRight = curl.isShadowOnRight();
			edgeBitmap = curl.getShadowBitmap();
			corner3Shadow = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x2, -(y2 - edgeBitmap.getHeight() + 5));
			corner4Shadow = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x3, -(y3 - edgeBitmap.getHeight() + 5));
		} else {
			// Without an edge bitmap, the press targets are the bottom corners themselves.
			corner3Shadow = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x2, -y2);
			corner4Shadow = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x3, -y3);
		}

		// Every strip is seeded at corner4. All x values are x3, and verticesA's unset last pair
		// stays (0, 0) beside coincident points, so every triangle is degenerate and nothing shows
		// until updateCurve runs.
		verticesA[0] = corner4.x;
		verticesA[1] = corner4.y;
		verticesA[2] = corner4.x;
		verticesA[3] = corner4.y;
		verticesA[4] = corner4.x;
		verticesA[5] = corner4.y;

		verticesB[0] = corner4.x;
		verticesB[1] = corner4.y;
		// verticesB[2..3] is never rewritten later, so the screen bottom-right corner (x3, y3)
		// stays a fixed vertex of the exposed strip.
		verticesB[2] = corner4.x;
		verticesB[3] = -corner4.y;
		verticesB[4] = corner4.x;
		verticesB[5] = corner4.y;
		verticesB[6] = corner4.x;
		verticesB[7] = corner4.y;

		verticesC[0] = corner4.x;
		verticesC[1] = corner4.y;
		verticesC[2] = corner4.x;
		verticesC[3] = -corner4.y;
		verticesC[4] = corner4.x;
		verticesC[5] = corner4.y;
		verticesC[6] = corner4.x;
		verticesC[7] = corner4.y;

		verticesD[0] = corner4.x;
		verticesD[1] = corner4.y;
		verticesD[2] = corner4.x;
		verticesD[3] = -corner4.y;
		verticesD[4] = corner4.x;
		verticesD[5] = corner4.y;
		verticesD[6] = corner4.x;
		verticesD[7] = corner4.y;

		// For width 1004 with height 2000, or 1005 with 2001, dragPoint is preset and onProgress
		// receives the height; any 1004 or 1005 width turns repeat on.
		switch (this.width) {
		case 1004:
			switch (this.height) {
			case 2000:
				dragPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(320, -400);
				callback.onProgress(this.height);
			}
			repeat = true;
			break;
		case 1005:
			switch (this.height) {
			case 2001:
				dragPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(-320, -400);
				callback.onProgress(this.height);
			}
			repeat = true;
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public final boolean drawFrame(Canvas canvas) {

		frameCount++;

		// Codes 1004 and 1005 first step dragPoint toward corner5 (height 2000) or corner4. When
		// the point already sits on the target x, moveTowards sets 1003 and the frame returns true
		// without drawing, as code 1003 itself does.
		switch (this.width) {
		case 1003:
			return true;
		case 1004:
			if (this.moveTowards(dragPoint, (this.height == 2000) ? corner5 : corner4)) {
				return true;
			}
			break;
		case 1005:
			if (this.moveTowards(dragPoint, (this.height == 2000) ? corner5 : corner4)) {
				return true;
			}
			break;
		}
		
		try {
			// A full page is painted at y = top beneath the strips, chosen by the code pair;
			// height 2001 with widths other than 1002, 1004 or 1005 paints none. A failed draw is
			// only logged, and the strips are still drawn.
			switch (this.height) {
			case 2000:
				if (this.width == 1005) {
					canvas.drawBitmap(pageBitmap, 0, top, this.plainPaint);
				} else {
					canvas.drawBitmap(nextBitmap, 0, top, this.plainPaint);
				}
				break;
			case 2001:
				if (this.width == 1004) {
					canvas.drawBitmap(nextBitmap, 0, top, this.plainPaint);
				} else if (this.width == 1005) {
					canvas.drawBitmap(pageBitmap, 0, top, this.plainPaint);
				} else if (this.width == 1002) {
					canvas.drawBitmap(pageBitmap, 0, top, this.plainPaint);
				}
				break;
			}
		} catch (final Exception e) {
			Logger.error("[play]phrase=" + this.width + ", direction=" + this.height);
		}
		// Draw order sets the stacking: the exposed region, the strip toward shadowLineB, the
		// flap, then the strip toward shadowLineA, so the flap covers the first shadow and the
		// last shadow covers the flap.
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountB, verticesB, 0, texsB, 0, null, 0, indices, 0, indices.length, this.shaderPaint);
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountC, verticesD, 0, null, 0, colorsD, 0, indices, 0, indices.length, this.plainPaint);
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountA, verticesA, 0, texsA, 0, null, 0, indices, 0, indices.length, this.overlayPaintA);
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountC, verticesC, 0, null, 0, colorsC, 0, indices, 0, indices.length, this.plainPaint);

		if (hasEdgeBitmap) {
			if (shadowOnRight) {
				canvas.drawBitmap(edgeBitmap, x3 - edgeBitmap.getWidth(), y3 - edgeBitmap.getHeight() - 5, plainPaint);
			} else {
				canvas.drawBitmap(edgeBitmap, x3 - 45, y3 - edgeBitmap.getHeight() - 5, plainPaint);
			}
		}

		// The method returns false whenever the strips were painted and true only on the early
		// exits above.
		return false;
	}

	/**
	 * The touch is converted to the y-up frame measured from top, and the drag codes are driven
	 * from it. A press near a bottom corner starts a drag, moves refold the page, and release
	 * picks the corner that drawFrame moves toward. The method always returns true.
	 */
	@Override
	public final boolean handleTouch(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		y -= this.top;

		touchPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x, -y);

		switch (event.getAction()) { // 获取事件动作
		case MotionEvent.ACTION_DOWN: // 屏幕按下事件
			// Only code 1001 accepts a press. The right corner is tested first, so if both lie
			// within 90 units, which needs a page under 180 wide, the drag starts from the right.
			if (this.width == 1001) { // 是否可以拖动
				// 判断从底部开始拖动
				distToU = touchPoint.distanceTo(corner4Shadow);
				distToS = touchPoint.distanceTo(corner3Shadow);
				if (distToU < 90) {
					dragging = true;
					this.width = 1002;
					this.height = 2000;
					// The seed sits one unit off corner4, so the drag line to corner4 already has
					// non-zero length on the first updateCurve call.
					touchPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(corner4.x - 1, corner4.y + 1);
					updateCurve(touchPoint, this.corner4);
				} else if (distToS < 90) {
					dragging = true;
					this.width = 1002;
					this.height = 2001;
					// A left-corner press seeds just inside corner5, one page width left of
					// corner4.
					touchPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(corner5.x + 1, corner5.y + 1);
					updateCurve(touchPoint, this.corner4);
				} else {
					Logger.error("MotionEvent.ACTION_DOWN.error");
					this.width = 1003;
					repeat = false;
				}

				downX = x;
				downY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE: // 屏幕按下并且移动事件
			if (this.dragging) {
				switch (this.height) {
				case 2000:
					updateCurve(touchPoint, this.corner4);
					break;
				case 2001:
					// Left-corner drags map finger x through x4 + 2x, so x = 0 lands on x4 = -x3
					// and x = x3 lands on corner4; with x3 = 480, a finger at 240 gives 0.
					com.nd.android.pandareader.bookread.ndb.effect.point.Point2 pt = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(x4 + 2 * touchPoint.x, touchPoint.y);
					updateCurve(pt, this.corner4);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP: // 屏幕离开事件
			if (this.width == 1002) {
				dragPoint = (com.nd.android.pandareader.bookread.ndb.effect.point.Point2) touchPoint.clone();
				switch (this.height) {
				case 2000:
					// On a right-corner release left of 40% of the width (192 when x3 = 480), the
					// page goes on toward corner5 and onProgress fires; otherwise it returns to
					// corner4.
					if (touchPoint.x < (x3 * 0.4)) {
						if (this.dragging) {
							this.width = 1004;
							this.height = 2000;
							repeat = true;
							callback.onProgress(this.height);
						}
					} else {
						if (this.dragging) {
							this.width = 1004;
							this.height = 2001;
						}
					}
					break;
				case 2001:
					// A left-corner release restarts from the last clamped point kept in
					// verticesA, with y converted back to y-up. Left of 60% of the width (288 when
					// x3 = 480), the page goes to corner5; otherwise it goes to corner4 with
					// onProgress.
					if (touchPoint.x < (x3 * 0.6)) {
						if (this.dragging) {
							dragPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(verticesA[0], -verticesA[1]);
							this.width = 1005;
							this.height = 2000;
						}
					} else {
						if (this.dragging) {
							dragPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(verticesA[0], -verticesA[1]);
							this.width = 1005;
							this.height = 2001;
							callback.onProgress(this.height);
							repeat = true;
						}
					}
					break;
				}
				this.dragging = false;
			}

			moveX = x;
			moveY = y;
			// For a leftward release, speed is distance over seconds since the press: 350 units in
			// 0.4 s gives 875, which reaches 700 and forces code 1004. A zero elapsed time makes
			// the float division infinite, which also passes.
			if (moveX < downX) {
				elapsedSeconds = (event.getEventTime() - event.getDownTime()) / 1000.0f;
				travelDistance = (float) Math.hypot(downX - moveX, downY - moveY);
				if (this.width != 1004 && travelDistance / elapsedSeconds >= 700) {
					this.width = 1004;
				}
			}
			break;
		}

		return true;
	}

	/**
	 * 根据触摸点和页面角点坐标更新折线、阴影线及各顶点坐标
	 */
	private void updateCurve(com.nd.android.pandareader.bookread.ndb.effect.point.Point2 leftPoint, com.nd.android.pandareader.bookread.ndb.effect.point.Point2 rightPoint) {
		// leftPoint is changed in place, so callers see the clamped point; its y is raised to at
		// least rightPoint.y, which keeps the dragged corner on or above the bottom edge.
		leftPoint.y = leftPoint.y > rightPoint.y ? leftPoint.y : rightPoint.y;
		dragLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(leftPoint, rightPoint);
		baseLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(leftPoint, corner3);
		if (dragLine.getMode() == 2) {
			// The dragged corner is kept within one page width of corner3 by scaling its offset by
			// width/length. With width 480, corner3 at (0, -800) and leftPoint at (600, -800), the
			// length 600 gives (480, -800).
			if (baseLine.length() > x3 - x2) {
				float relativeY = leftPoint.y - -y2;
				float ratio = relativeY / baseLine.length();
				leftPoint.x = (leftPoint.x - x2) / baseLine.length() * ((x3 - x2));
				leftPoint.y = -(y3 - ratio * (x3 - x2));
			}
			// The fold passes through the midpoint of leftPoint and rightPoint, perpendicular to
			// dragLine, which was built before any scaling above. Without scaling it is their
			// perpendicular bisector, so folding along it carries corner4 onto leftPoint.
			midPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2((leftPoint.x + rightPoint.x) / 2, (leftPoint.y + rightPoint.y) / 2);
			foldLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(-1 / dragLine.getSlope(), midPoint);

			// The fold starts on the bottom edge, clamped to corner3 when the crossing lies left
			// of the page, and ends on the right edge.
			intersectPoint = foldLine.intersect(bottomLine);
			foldLine.setStart(intersectPoint.x < corner3.x ? corner3 : intersectPoint);
			foldLine.setEnd(foldLine.intersect(sideLine));

			// The shadow lines are the fold shifted by -40 and +60 in intercept, and each starts
			// on the bottom edge under the same clamp.
			shadowLineA.setSlope(foldLine.getSlope());
			shadowLineA.setIntercept(foldLine.getIntercept() - 40);
			intersectPoint = shadowLineA.intersect(bottomLine);
			shadowLineA.setStart(intersectPoint.x < corner3.x ? corner3 : intersectPoint);

			shadowLineB.setSlope(foldLine.getSlope());
			shadowLineB.setIntercept(foldLine.getIntercept() + 60);
			intersectPoint = shadowLineB.intersect(bottomLine);
			shadowLineB.setStart(intersectPoint.x < corner3.x ? corner3 : intersectPoint);
			// If the fold meets the right edge below the top-right corner, the flap is a triangle
			// and every line ends on sideLine; otherwise the lines are cut at topLine and the flap
			// becomes a quadrilateral.
			if (foldLine.getEnd().y < corner2.y) {
				shadowLineA.setEnd(shadowLineA.intersect(sideLine));
				shadowLineB.setEnd(shadowLineB.intersect(sideLine));

				// The exposed strip runs fold start, the fixed bottom-right corner, then the fold
				// end twice, which leaves one real triangle.
				verticesB[0] = foldLine.getStart().x;
				verticesB[1] = -foldLine.getStart().y;
				verticesB[4] = foldLine.getEnd().x;
				verticesB[5] = -foldLine.getEnd().y;
				verticesB[6] = foldLine.getEnd().x;
				verticesB[7] = -foldLine.getEnd().y;

				// The flap is the dragged corner plus both fold ends, and the repeated last vertex
				// again empties the second triangle.
				verticesA[0] = leftPoint.x;
				verticesA[1] = -leftPoint.y;
				verticesA[2] = foldLine.getStart().x;
				verticesA[3] = -foldLine.getStart().y;
				verticesA[4] = foldLine.getEnd().x;
				verticesA[5] = -foldLine.getEnd().y;
				verticesA[6] = foldLine.getEnd().x;
				verticesA[7] = -foldLine.getEnd().y;

				// The shadow strips pair each fold end with the matching end of shadowLineA (C) or
				// shadowLineB (D), in the vertex order that colorsC and colorsD expect.
				verticesC[0] = verticesB[0];
				verticesC[1] = verticesB[1];
				verticesC[2] = shadowLineA.getStart().x;
				verticesC[3] = -shadowLineA.getStart().y;
				verticesC[4] = verticesB[4];
				verticesC[5] = verticesB[5];
				verticesC[6] = shadowLineA.getEnd().x;
				verticesC[7] = -shadowLineA.getEnd().y;

				verticesD[0] = shadowLineB.getStart().x;
				verticesD[1] = -shadowLineB.getStart().y;
				verticesD[2] = verticesB[0];
				verticesD[3] = verticesB[1];
				verticesD[4] = shadowLineB.getEnd().x;
				verticesD[5] = -shadowLineB.getEnd().y;
				verticesD[6] = verticesB[4];
				verticesD[7] = verticesB[5];
			} else {
				// curlLine joins leftPoint to the fold's crossing with sideLine and is cut at
				// topLine to give the flap's fourth vertex; it needs that crossing, so it must be
				// built before foldLine's end moves to topLine.
				curlLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(leftPoint, foldLine.getEnd());
				curlLine.setEnd(curlLine.intersect(topLine));
				foldLine.setEnd(foldLine.intersect(topLine));
				shadowLineA.setEnd(shadowLineA.intersect(topLine));
				shadowLineB.setEnd(shadowLineB.intersect(topLine));

				verticesB[0] = foldLine.getStart().x;
				verticesB[1] = -foldLine.getStart().y;
				verticesB[4] = foldLine.getEnd().x;
				verticesB[5] = -foldLine.getEnd().y;
				// In this case the exposed region is a quadrilateral that reaches up to corner2.
				verticesB[6] = corner2.x;
				verticesB[7] = -corner2.y;

				verticesA[0] = leftPoint.x;
				verticesA[1] = -leftPoint.y;
				verticesA[2] = foldLine.getStart().x;
				verticesA[3] = -foldLine.getStart().y;
				verticesA[4] = curlLine.getEnd().x;
				verticesA[5] = -curlLine.getEnd().y;
				verticesA[6] = foldLine.getEnd().x;
				verticesA[7] = -foldLine.getEnd().y;

				verticesC[0] = verticesB[0];
				verticesC[1] = verticesB[1];
				verticesC[2] = shadowLineA.getStart().x;
				verticesC[3] = -shadowLineA.getStart().y;
				verticesC[4] = verticesB[4];
				verticesC[5] = verticesB[5];
				verticesC[6] = shadowLineA.getEnd().x;
				verticesC[7] = -shadowLineA.getEnd().y;

				verticesD[0] = shadowLineB.getStart().x;
				verticesD[1] = -shadowLineB.getStart().y;
				verticesD[2] = verticesB[0];
				verticesD[3] = verticesB[1];
				verticesD[4] = shadowLineB.getEnd().x;
				verticesD[5] = -shadowLineB.getEnd().y;
				verticesD[6] = verticesB[4];
				verticesD[7] = verticesB[5];
			}
			// The texture coordinates copy verticesB minus top in y, because the shaded bitmap is
			// painted at y = top and the strip must sample the pixels it covers.
			for (int i = 0; i < verticesC.length; i++) {
				if (i % 2 != 0) {
					texsB[i] = verticesB[i] - top;
				} else {
					texsB[i] = verticesB[i];
				}
			}
		} else {
			// Other dragLine modes apply the same width limit, but the fold and both shadow lines
			// become one vertical segment from leftPoint up to the top edge, so the shadow strips
			// have no width.
			if (baseLine.length() > x3 - x2) {
				float relativeY = leftPoint.y - -y2;
				float ratio = relativeY / baseLine.length();
				leftPoint.x = (leftPoint.x - x2) / baseLine.length() * ((x3 - x2));
				leftPoint.y = -(y3 - ratio * (x3 - x2));
			}
			midPoint = new com.nd.android.pandareader.bookread.ndb.effect.point.Point2((leftPoint.x + rightPoint.x) / 2, (leftPoint.y + rightPoint.y) / 2);
			foldLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(-1 / dragLine.getSlope(), midPoint);
			foldLine.setStart(leftPoint);
			foldLine.setEnd(new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(leftPoint.x, topLine.getIntercept()));

			shadowLineA.setStart(leftPoint);
			shadowLineA.setEnd(new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(leftPoint.x, topLine.getIntercept()));

			shadowLineB.setStart(leftPoint);
			shadowLineB.setEnd(new com.nd.android.pandareader.bookread.ndb.effect.point.Point2(leftPoint.x, topLine.getIntercept()));

			// Only height 2000 refreshes texsB here; the other path leaves it as it was.
			if (this.height == 2000) {
				verticesB[0] = foldLine.getStart().x;
				verticesB[1] = -foldLine.getStart().y;
				verticesB[4] = foldLine.getEnd().x;
				verticesB[5] = -foldLine.getEnd().y;
				verticesB[6] = corner2.x;
				verticesB[7] = -corner2.y;

				verticesA[0] = leftPoint.x;
				verticesA[1] = -leftPoint.y;
				verticesA[2] = foldLine.getStart().x;
				verticesA[3] = -foldLine.getStart().y;
				verticesA[4] = foldLine.getEnd().x;
				verticesA[5] = -foldLine.getEnd().y;
				verticesA[6] = foldLine.getEnd().x;
				verticesA[7] = -foldLine.getEnd().y;

				verticesC[0] = verticesB[0];
				verticesC[1] = verticesB[1];
				verticesC[2] = shadowLineA.getStart().x;
				verticesC[3] = -shadowLineA.getStart().y;
				verticesC[4] = verticesB[4];
				verticesC[5] = verticesB[5];
				verticesC[6] = shadowLineA.getEnd().x;
				verticesC[7] = -shadowLineA.getEnd().y;

				verticesD[0] = shadowLineB.getStart().x;
				verticesD[1] = -shadowLineB.getStart().y;
				verticesD[2] = verticesB[0];
				verticesD[3] = verticesB[1];
				verticesD[4] = shadowLineB.getEnd().x;
				verticesD[5] = -shadowLineB.getEnd().y;
				verticesD[6] = verticesB[4];
				verticesD[7] = verticesB[5];
				for (int i = 0; i < verticesC.length; i++) {
					if (i % 2 != 0) {
						texsB[i] = verticesB[i] - this.top;
					} else {
						texsB[i] = verticesB[i];
					}
				}
			} else {
				curlLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(leftPoint, foldLine.getEnd());

				verticesB[0] = foldLine.getStart().x;
				verticesB[1] = -foldLine.getStart().y;
				verticesB[4] = foldLine.getEnd().x;
				verticesB[5] = -foldLine.getEnd().y;
				verticesB[6] = corner2.x;
				verticesB[7] = -corner2.y;

				verticesA[0] = leftPoint.x;
				verticesA[1] = -leftPoint.y;
				verticesA[2] = foldLine.getStart().x;
				verticesA[3] = -foldLine.getStart().y;
				verticesA[4] = curlLine.getEnd().x;
				verticesA[5] = -curlLine.getEnd().y;
				verticesA[6] = foldLine.getEnd().x;
				verticesA[7] = -foldLine.getEnd().y;

				verticesC[0] = verticesB[0];
				verticesC[1] = verticesB[1];
				verticesC[2] = shadowLineA.getStart().x;
				verticesC[3] = -shadowLineA.getStart().y;
				verticesC[4] = verticesB[4];
				verticesC[5] = verticesB[5];
				verticesC[6] = shadowLineA.getEnd().x;
				verticesC[7] = -shadowLineA.getEnd().y;

				verticesD[0] = shadowLineB.getStart().x;
				verticesD[1] = -shadowLineB.getStart().y;
				verticesD[2] = verticesB[0];
				verticesD[3] = verticesB[1];
				verticesD[4] = shadowLineB.getEnd().x;
				verticesD[5] = -shadowLineB.getEnd().y;
				verticesD[6] = verticesB[4];
				verticesD[7] = verticesB[5];
			}
		}
	}

	@Override
	protected final float baseDistance() {
		return 75;
	}

	// 每帧沿直线将点向目标移动一步；到达目标或无点可移时返回 true
	private boolean moveTowards(com.nd.android.pandareader.bookread.ndb.effect.point.Point2 moveTo, com.nd.android.pandareader.bookread.ndb.effect.point.Point2 target) {
		// A missing point, or one already on the target x, sets code 1003 and reports completion.
		// The step that lands on the target returns false, so that frame is still drawn and the
		// next call finishes.
		if (moveTo == null) {
			this.width = 1003;
		} else {
			if (moveTo.x == target.x) {
				this.width = 1003;
			} else {
				// moveLine is rebuilt on each call, and y is taken from it, so the point keeps to
				// a straight path. With a step of 75, moving x from 150 to -480 takes 9 steps, the
				// last clamped to -480.
				moveLine = new com.nd.android.pandareader.bookread.ndb.effect.point.Line(moveTo, target);
				float distance = scaledDistance();
				if (moveTo.x > target.x) {
					moveTo.x -= distance;
					if (moveTo.x < target.x) {
						moveTo.x = target.x;
					}
					moveTo.y = moveLine.getSlope() * moveTo.x + moveLine.getIntercept();
				} else {
					moveTo.x += distance;
					if (moveTo.x > target.x) {
						moveTo.x = target.x;
					}
					moveTo.y = moveLine.getSlope() * moveTo.x + moveLine.getIntercept();
				}
				// updateCurve may clamp or scale moveTo in place, so the next step starts from the
				// corrected point.
				updateCurve(moveTo, this.corner4);
				return false;
			}
		}
		return true;
	}
}
