/*
 * Computes the geometry of a page curl from a drag or an automatic turn, then draws it on a
 * Canvas: the lifted page, its tinted back, the page underneath and gradient shadows. Callers
 * start a gesture with beginDrag or beginAutoTurn and feed moves through updateDrag. They pick a
 * direction and flip type with computeDirection and computeFlipType, then call draw each frame
 * with that flip type. draw both reads and rewrites dragPoint, midPoint and the curve points held
 * in fields. Large-screen page sizes live in static fields shared by every instance.
 */
package com.nd.android.pandareader.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

import com.nd.android.pandareader.bookread.text.textpanel.TextPage;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;

// ════════════════════════════════════════════════════════════════
// 页面翻转器
// 负责计算翻页曲线几何、渲染贝塞尔变形页面和阴影效果
// 内部使用 PageCurlUtils + 数据类 协作完成几何与绘制
// ════════════════════════════════════════════════════════════════
public final class PageTurner {
    /**
     * Base size that getPageSize returns for flip types other than 1, 65 and 66; because it is
     * static, setScreenSize on one large screen raises it to 850 for every instance until
     * releaseCache restores 650.
     */
    private static int normalSize = 650;
    /**
     * Plays the same role for flip type 1, and is raised and reset together with normalSize.
     */
    private static int wideSize = 650;

    // 屏幕尺寸 (含 padding 调整)
    private ScreenSize screenSize = new ScreenSize(320, 480);

    // ── 触摸/拖拽坐标 ──
    private PointF dragStart;               // 拖拽起始点 (页面边角)
    private PointF midPoint = new PointF(); // 起始点与拖拽点的中点
    private PointF touchPoint;              // 原始触摸坐标
    private PointF dragPoint;               // 校正后的拖拽坐标 (贝塞尔拟合用)
    private PointF cornerPoint;             // 自动翻页时的触摸位置

    // ── 贝塞尔曲线数据 ──
    private CurlPoints bezierA;             // 第一条贝塞尔 (水平)
    private CurlPoints bezierB;             // 第二条贝塞尔 (竖直)

    // ── 状态 ──
    private int turnState;                  // 0=拖拽, 1=自动翻页
    /**
     * Holds the result of the last clampTouchPoint call; when true, draw uses straight vertical
     * strips built from topLeft, topMid and topRight instead of the Bezier curl, and getPageSize
     * returns two thirds of the base size.
     */
    private boolean cornerMode;
    private boolean staticMode;             // true: 不绘制翻起页背面的内容
    private int lastTurn;
    private boolean forward;                // 翻页方向
    private int direction;                  // 翻页方向 (0=未定, 1, 2)
    private float angle;                    // 折线倾斜角度
    private boolean directionSet;           // 方向是否已确定
    private float diagonal;                 // 对角线长度
    private float dragDistance;             // 拖拽点至起始点距离
    private boolean notSwiped;
    private boolean directionLocked;        // 方向追踪标志

    // ── cornerMode 下的区域顶点 ──
    private PointF topRight = new PointF(0.0f, 0.0f);
    private PointF bottomRight = new PointF(0.0f, 0.0f);
    private PointF topMid = new PointF(0.0f, 0.0f);
    private PointF bottomMid = new PointF(0.0f, 0.0f);
    private PointF topLeft = new PointF(0.0f, 0.0f);
    private PointF bottomLeft = new PointF(0.0f, 0.0f);

    private Paint paint;

    public PageTurner(int screenW, int screenH) {
        this.touchPoint = new PointF(0.0f, 0.0f);
        this.dragPoint = new PointF(0.01f, 0.01f);
        this.cornerPoint = new PointF(0.0f, 0.0f);
        this.bezierA = new CurlPoints();
        this.bezierB = new CurlPoints();
        this.dragStart = new PointF();
        this.turnState = 0;
        this.lastTurn = 0;
        this.direction = 0;
        this.staticMode = false;
        if (!AppUtils.isMainThread()) {
            throw new RuntimeException("PageTurnner need to running in main thread!");
        }
        this.setScreenSize(screenW, screenH);
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG; a paint passed to setPaint replaces this object.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(0.0f);
    }

    public static void warmUp() {
    }

    public final void setStaticMode(final boolean staticMode) {
        this.staticMode = staticMode;
    }

    public final void setPaint(final Paint paint) {
        this.paint = paint;
    }

    // ════════════════════════════════════════════════════════════
    // 配置方法 (外部交互)
    // ════════════════════════════════════════════════════════════

    /** 设置屏幕尺寸 */
    public final void setScreenSize(final int width, final int height) {
        // The usable width excludes the box's right padding, and the diagonal is measured on that
        // reduced width: for 720x1280 with right padding 20, width becomes 700 and diagonal about
        // 1459, while landscape compares the raw width.
        this.screenSize.width = width - PageCurlUtils.getBoxPadding().right;
        this.screenSize.height = height;
        this.screenSize.landscape = (width > height);
        // Once either side exceeds 1900 pixels, both static sizes become 850 and stay there, even
        // for a later smaller screen, until releaseCache.
        if (this.isLargeScreen()) {
            PageTurner.normalSize = 850;
            PageTurner.wideSize = 850;
        }
        this.diagonal = (float) Math.hypot(this.screenSize.width, this.screenSize.height);
    }

    private boolean isLargeScreen() {
        return this.screenSize.width > 1900 || this.screenSize.height > 1900;
    }

    /** 拖拽中更新触摸点坐标 */
    public final void updateDrag(final float x, final float y, final boolean swiped) {
        this.cornerMode = PageCurlUtils.clampTouchPoint(this.screenSize, this.dragPoint, this.touchPoint, x, y, swiped);
        notSwiped = !swiped;
        // cornerMode follows every move. dragStart and forward are recomputed on each move in
        // state 0, but only on the first move in state 2, because directionSet then turns true and
        // blocks this branch.
        if (this.turnState == 0 || (!this.directionSet && this.turnState == 2)) {
            PageCurlUtils.snapToBoxEdge(this.dragStart, this.touchPoint, this.dragPoint, this.screenSize);
            this.forward = PageCurlUtils.isCornerPoint(this.screenSize, this.dragStart);
            this.directionSet = (this.turnState == 2);
        }
    }

    /** 拖拽开始时调用，重置状态 */
    public final void beginDrag(final float x, final float y, final boolean swiped) {
        // Unlike beginAutoTurn, a drag also clears direction to 0 and sets turnState to 0;
        // clampTouchPoint receives touchPoint and null here, not cornerPoint.
        directionLocked = false;
        directionSet = false;
        direction = 0;
        turnState = 0;
        cornerMode = PageCurlUtils.clampTouchPoint(screenSize, touchPoint, null, x, y, swiped);
        notSwiped = !swiped;
    }

    public final PointF getCornerPoint() {
        return this.cornerPoint;
    }

    /** 自动翻页启动时调用 */
    public final void beginAutoTurn(final float x, final float y, final boolean swiped) {
        directionLocked = false;
        directionSet = false;
        turnState = 1;
        // The touch goes to clampTouchPoint together with cornerPoint, which computeFlipType later
        // compares with touchPoint to measure how far the turn travelled.
        cornerMode = PageCurlUtils.clampTouchPoint(screenSize, cornerPoint, touchPoint, x, y, swiped);
        notSwiped = !swiped;
    }

    /**
     * Besides 0 from beginDrag and 1 from beginAutoTurn, state 2 can be set here; updateDrag and
     * computeDirection then settle the snap point and the direction once and keep them.
     */
    public final void setTurnState(final int turnState) {
        this.turnState = turnState;
    }

    /**
     * 计算翻页方向
     * @param touchX 触摸 X 坐标
     * @param turnStateParam 翻页状态
     * @return 方向: 1 或 2
     */
    public final int computeDirection(final float touchX, final int turnStateParam) {
        // deltaX is the stored touch minus the new x, so moving right gives a negative value. Past
        // foldThreshold the movement decides; within it the tap side decides. On a 320-wide screen
        // a still tap at x=100 gives 1 and one at x=200 gives 2, and the left-tap-next-page
        // setting makes every undecided case 2.
        final float deltaX = this.touchPoint.x - touchX;
        if (turnStateParam == 0 || (!directionLocked && turnStateParam == 2 && deltaX != 0.0f)) {
            if (deltaX < -PageCurlUtils.foldThreshold) {
                this.direction = 1;
            } else if (deltaX > PageCurlUtils.foldThreshold || touchX >= this.screenSize.width / 2
                    || ReaderSettings.getInstance().isLeftTapNextPage()) {
                this.direction = 2;
            } else {
                this.direction = 1;
            }
            // In state 2 the first call with real movement locks the result, so later calls return
            // the stored direction; in state 0 every call recomputes it.
            directionLocked = (turnStateParam == 2);
        }
        return this.direction;
    }

    public final int getDirection() {
        return this.direction;
    }

    /**
     * Drops the page sizes a large screen raised, so the next turner starts from the defaults.
     */
    public static void releaseCache() {
        PageTurner.normalSize = 650;
        PageTurner.wideSize = 650;
    }

    public final void setDirection(final int direction) {
        this.direction = direction;
    }

    /**
     * 根据方向、位移和角落位置计算最终翻页动画类型
     */
    public final int computeFlipType() {
        // First the travel from cornerPoint to touchPoint is tested: width/24 in the chosen
        // direction (integer division, 20 on a 480-wide screen) or foldThreshold against it. If
        // neither test matches, the screen half that holds cornerPoint decides.
        final int n = this.direction;
        final float x = this.touchPoint.x - this.cornerPoint.x;
        if (n == 1 && x < -this.screenSize.width / 24) {
            return 1;
        }
        if (n == 1 && x > PageCurlUtils.foldThreshold) {
            return 65;
        }
        if (n == 2 && x > this.screenSize.width / 24) {
            return 2;
        }
        if (n == 2 && x < -PageCurlUtils.foldThreshold) {
            return 66;
        }
        if (n == 1 && this.cornerPoint.x < this.screenSize.width >> 1) {
            return 1;
        }
        if (n == 1 && this.cornerPoint.x > this.screenSize.width >> 1) {
            return 65;
        }
        if (n == 2 && this.cornerPoint.x > this.screenSize.width >> 1) {
            return 2;
        }
        if (n == 2 && this.cornerPoint.x < this.screenSize.width >> 1) {
            if (ReaderSettings.getInstance().isLeftTapNextPage()) {
                return 2;
            }
            return 66;
        } else {
            // Direction 0, or a cornerPoint exactly at width>>1, matches none of the branches
            // above and yields 0.
            return 0;
        }
    }

    /** 翻页类型 65/66 返回 600，其余按类型与 cornerMode 取值 */
    public final int getPageSize(final int flipType) {
        // In cornerMode the base drops to two thirds with integer arithmetic: a base of 650 gives
        // 1300/3 = 433, and 850 gives 566.
        if (flipType != 65 && flipType != 66) {
            return (flipType == 1) ? (this.cornerMode ? (PageTurner.wideSize << 1) / 3 : PageTurner.wideSize) :
                    (this.cornerMode ? (PageTurner.normalSize << 1) / 3 : PageTurner.normalSize);
        }
        return 600;
    }

    /** 根据翻页类型计算角落起始点 */
    public final PointF getCornerStart(final int flipType) {
        final PointF pointF = new PointF();
        if (flipType == 1) {
            // The start sits 0.1 pixel inside the left edge for type 1, or inside the right edge
            // for any other type, at half the height (240 on a 480-high screen).
            pointF.x = 0.1f;
            pointF.y = this.screenSize.height >> 1;
        } else {
            pointF.x = this.screenSize.width - 0.1f;
            pointF.y = this.screenSize.height >> 1;
        }
        return pointF;
    }

    public final float getSpeed() {
        return (this.turnState == 0) ? PageCurlUtils.foldThreshold : 1.3f;
    }

    /** 根据当前翻页类型返回重新计算的触摸点 */
    public final Point getTouchPoint(final int flipType) {
        return PageCurlUtils.computeLeftPoint(this.cornerPoint, this.dragStart, this.screenSize, flipType);
    }

    public final Point getBottomPoint(final int flipType) {
        return PageCurlUtils.computeRightPoint(this.cornerPoint, this.dragStart, this.screenSize, flipType);
    }

    // ════════════════════════════════════════════════════════════
    // 核心绘制方法
    // ════════════════════════════════════════════════════════════

    /**
     * 绘制翻页动画
     * @param canvas    目标画布
     * @param currentPage 第一个页面
     * @param nextPage    第二个页面
     * @param flipType    翻页方向类型
     */
    public final void draw(final Canvas canvas, final TextPage currentPage, final TextPage nextPage, final int flipType) {
        // Stage order matters: stage 2 sets the curl points that every clip in stages 4 to 6 uses,
        // and only stage 4 builds polygonA, which stages 5 and 6 need.
        canvas.save();

        // ── 阶段1: 坐标校正与边界处理 ──

        // flipType 为 1/65 时校正拖拽点
        if (flipType == 1 || flipType == 65) {
            final PointF foldPoint = PageCurlUtils.computeFoldPoint(this.screenSize, this.touchPoint, this.dragPoint);
            this.dragPoint.x = foldPoint.x;
            this.dragPoint.y = foldPoint.y;
        }

        // 校正拖拽点与起始点
        PageCurlUtils.fixDegeneratePoint(this.dragPoint, this.dragStart);

        // 计算中点
        this.midPoint.x = (this.dragPoint.x + this.dragStart.x) * 0.5f;
        this.midPoint.y = (this.dragPoint.y + this.dragStart.y) * 0.5f;

        // 计算贝塞尔曲线A的数据
        this.bezierA.control.x = this.midPoint.x - (this.dragStart.y - this.midPoint.y) * (this.dragStart.y - this.midPoint.y) / (this.dragStart.x - this.midPoint.x);
        // bezierA.control is where the perpendicular bisector of dragStart–dragPoint (the fold
        // line) meets y = dragStart.y, and bezierB.control is where it meets x = dragStart.x. With
        // dragStart (320,480) and dragPoint (220,380), midPoint is (270,430), bezierA.control.x =
        // 270 − 50²/50 = 220 and bezierB.control.y = 380.
        this.bezierA.control.y = this.dragStart.y;
        this.bezierB.control.x = this.dragStart.x;
        this.bezierB.control.y = this.midPoint.y - (this.dragStart.x - this.midPoint.x) * (this.dragStart.x - this.midPoint.x) / (this.dragStart.y - this.midPoint.y);
        // The curve start lies beyond the control point by half the corner-to-control distance: in
        // the case above, 220 − 100×0.5 = 170.
        this.bezierA.start.x = this.bezierA.control.x - (this.dragStart.x - this.bezierA.control.x) * 0.5f;
        this.bezierA.start.y = this.dragStart.y;

        // 角点停留修正 - 修正弧的起点跑到可视范围外
        if (this.dragPoint.x > 0.0f && this.dragPoint.x < this.screenSize.width) {
            if (this.bezierA.start.x < 0.0f || this.bezierA.start.x > this.screenSize.width) {
                if (this.bezierA.start.x < 0.0f) {
                    // A negative start is mirrored to width − start.x, which is above width, so
                    // the ratio width/start.x below stays under 1.
                    this.bezierA.start.x = this.screenSize.width - this.bezierA.start.x;
                }

                // dragPoint is pulled toward dragStart along the drag line by the ratio
                // width/start.x. With width 320, start.x 400 and an x offset of 100, both offsets
                // shrink to 80 percent, so dragPoint.x becomes 240 for dragStart.x 320.
                final float dragXDiff = Math.abs(this.dragStart.x - this.dragPoint.x);
                final float newXDiff = this.screenSize.width * dragXDiff / this.bezierA.start.x;
                this.dragPoint.x = Math.abs(this.dragStart.x - newXDiff);
                final float newYDiff = Math.abs(this.dragStart.x - this.dragPoint.x) * Math.abs(this.dragStart.y - this.dragPoint.y) / dragXDiff;
                this.dragPoint.y = Math.abs(this.dragStart.y - newYDiff);

                // 用修正后的坐标重新计算
                this.midPoint.x = (this.dragPoint.x + this.dragStart.x) * 0.5f;
                this.midPoint.y = (this.dragPoint.y + this.dragStart.y) * 0.5f;
                this.bezierA.control.x = this.midPoint.x - (this.dragStart.y - this.midPoint.y) * (this.dragStart.y - this.midPoint.y) / (this.dragStart.x - this.midPoint.x);
                this.bezierA.control.y = this.dragStart.y;
                this.bezierB.control.x = this.dragStart.x;
                this.bezierB.control.y = this.midPoint.y - (this.dragStart.x - this.midPoint.x) * (this.dragStart.x - this.midPoint.x) / (this.dragStart.y - this.midPoint.y);
                this.bezierA.start.x = this.bezierA.control.x - (this.dragStart.x - this.bezierA.control.x) * 0.5f;
            }
        }

        // dragDistance scales the shadow widths in stage 6, and angle rotates the fold shadows
        // around bezierA.start.
        this.dragDistance = (float)Math.hypot(this.dragPoint.x - this.dragStart.x, this.dragPoint.y - this.dragStart.y);
        this.angle = PageCurlUtils.angleDegrees(this.bezierA.control.x - this.dragStart.x, this.bezierB.control.y - this.dragStart.y);

        // ── 阶段2: 区域顶点计算 ──
        Path polygonA = null;
        if (this.cornerMode) {
            // In cornerMode, forward comes from the flip type (true for 1 and 66) and the fold is
            // a vertical line at dragPoint.x. topMid lies 40 percent of the way to the right edge,
            // so dragPoint.x 120 on a 320-wide screen puts it at 200.
            this.forward = (flipType == 1 || flipType == 66);
            this.topRight.x = this.screenSize.width; this.topRight.y = 0.0f;
            this.bottomRight.x = this.topRight.x; this.bottomRight.y = this.screenSize.height;
            this.topMid.x = this.dragPoint.x + (this.screenSize.width - this.dragPoint.x) * 0.4f; this.topMid.y = 0.0f;
            this.bottomMid.x = this.topMid.x; this.bottomMid.y = this.screenSize.height;
            this.topLeft.x = this.dragPoint.x; this.topLeft.y = 0.0f;
            this.bottomLeft.x = this.topLeft.x; this.bottomLeft.y = this.screenSize.height;
        } else {
            this.bezierB.start.x = this.dragStart.x;
            this.bezierB.start.y = this.bezierB.control.y - (this.dragStart.y - this.bezierB.control.y) * 0.5f;
            PageCurlUtils.intersectLines(this.bezierA.end, this.dragPoint, this.bezierA.control, this.bezierA.start, this.bezierB.start);
            PageCurlUtils.intersectLines(this.bezierB.end, this.dragPoint, this.bezierB.control, this.bezierA.start, this.bezierB.start);
            // Each handle is the curve's point at t = 0.5, (start + 2·control + end)/4, and serves
            // as a vertex of the back-side and lower-page clip polygons.
            this.bezierA.handle.x = (this.bezierA.start.x + 2.0f * this.bezierA.control.x + this.bezierA.end.x) * 0.25f;
            this.bezierA.handle.y = (2.0f * this.bezierA.control.y + this.bezierA.start.y + this.bezierA.end.y) * 0.25f;
            this.bezierB.handle.x = (this.bezierB.start.x + 2.0f * this.bezierB.control.x + this.bezierB.end.x) * 0.25f;
            this.bezierB.handle.y = (2.0f * this.bezierB.control.y + this.bezierB.start.y + this.bezierB.end.y) * 0.25f;
        }

        // ── 阶段3: 分配 page ──
        TextPage pageVisible = null, pageFront = null;
        // Types 1 and 65 lift nextPage over currentPage, and types 2 and 66 lift currentPage over
        // nextPage. A page without a text buffer is skipped, and any other type leaves both null,
        // so only the geometry updates run.
        if (flipType == 1 || flipType == 65) {
            if (nextPage != null && nextPage.hasTextBuffer()) pageFront = nextPage;
            if (currentPage != null && currentPage.hasTextBuffer()) pageVisible = currentPage;
        } else if (flipType == 2 || flipType == 66) {
            if (currentPage != null && currentPage.hasTextBuffer()) pageFront = currentPage;
            if (nextPage != null && nextPage.hasTextBuffer()) pageVisible = nextPage;
        }

        // ── 阶段4: 绘制翻起的页面 ──
        if (pageFront != null) {
            polygonA = new Path();
            if (canvas != null) {
                canvas.save();
                if (this.cornerMode) {
                    polygonA = PageCurlUtils.buildPolygonPath(this.bottomLeft, this.bottomRight, this.topRight, this.topLeft);
                } else {
                    polygonA = PageCurlUtils.buildCurlPath(this.bezierA, this.bezierB, this.dragPoint, this.dragStart);
                }
                // In staticMode the lifted page is drawn only while bezierB.control.x is not
                // negative, and on large screens antialiasing and subpixel text are turned on only
                // when dragPoint.x is positive.
                if (this.staticMode) {
                    if (!(this.bezierB.control.x < 0.0f)) {
                        if (this.isLargeScreen()) {
                            this.paint.setAntiAlias(this.dragPoint.x > 0.0f);
                            this.paint.setSubpixelText(this.dragPoint.x > 0.0f);
                        }
                        // XOR with the curl path keeps everything outside the lifted region, so
                        // this draws the part of the page that still lies flat.
                        canvas.clipPath(polygonA, Region.Op.XOR);
                        pageFront.drawPage(canvas, PageCurlUtils.subtractShadowOffset(PageCurlUtils.getBoxPadding().left), 0.0f, this.paint);
                        canvas.restore();
                    }
                } else {
                    canvas.clipPath(polygonA, Region.Op.XOR);
                    pageFront.drawPage(canvas, PageCurlUtils.subtractShadowOffset(PageCurlUtils.getBoxPadding().left), 0.0f, this.paint);
                    canvas.restore();
                }

            }

            // 绘制翻起页的背面
            if (canvas != null && polygonA != null) {
                // The paint's colour filter is swapped for the back-side filter and put back after
                // the restore, so later draws with this shared paint are not tinted.
                final ColorFilter colorFilter = this.paint.getColorFilter();
                this.paint.setColorFilter(PageCurlUtils.getBackFilter());
                canvas.save();
                if (this.cornerMode) {
                    // The back side is clipped to the curl path intersected with the strip from
                    // topLeft to topMid; the mirrored page is drawn only outside staticMode, and
                    // drawColor then fills that clip with the scheme colour before the gradient
                    // band.
                    canvas.clipPath(polygonA);
                    final Path polyLeftRight = PageCurlUtils.buildPolygonPath(this.bottomLeft, this.bottomMid, this.topMid, this.topLeft);
                    canvas.clipPath(polyLeftRight, Region.Op.INTERSECT);
                    if (!this.staticMode) {
                        final Matrix flipMatrix = PageCurlUtils.getFlipMatrix(this.screenSize, this.topLeft);
                        canvas.save();
                        // setMatrix replaces the canvas matrix instead of combining with it, so
                        // the flip matrix alone places the page.
                        canvas.setMatrix(flipMatrix);
                        pageFront.drawPage(canvas, PageCurlUtils.getBoxPadding().right - PageCurlUtils.getBoxPadding().left, 0.0f, this.paint);
                        canvas.restore();
                    }
                    canvas.drawColor(PageCurlUtils.getSchemeColor(false));
                    final GradientDrawable leftToRightA = PageCurlUtils.getLeftToRightA();
                    leftToRightA.setBounds(PageCurlUtils.buildRightBandRect(this.bottomLeft, this.bottomMid, this.screenSize));
                    leftToRightA.draw(canvas);
                } else {
                    canvas.clipPath(polygonA);
                    final Path polyCorner = PageCurlUtils.buildPolygonPath(new PointF[] { this.bezierB.handle, this.bezierA.handle, this.bezierA.end, this.dragPoint, this.bezierB.end });
                    canvas.clipPath(polyCorner, Region.Op.INTERSECT);
                    if (!this.staticMode) {
                        // preConcat applies the offset matrix before the reflection, and together
                        // they map the page onto the back of the fold.
                        final Matrix reflectMatrix = PageCurlUtils.computeReflectMatrix(this.dragStart, this.bezierA, this.bezierB);
                        final boolean landscape = this.screenSize.landscape;
                        final int width = canvas.getWidth();
                        reflectMatrix.preConcat(PageCurlUtils.getOffsetMatrix());
                        canvas.save();
                        canvas.setMatrix(reflectMatrix);
                        pageFront.drawPage(canvas, PageCurlUtils.getBoxPadding().right - PageCurlUtils.getBoxPadding().left, 0.0f, this.paint);
                        canvas.restore();
                    }
                    canvas.drawColor(PageCurlUtils.getSchemeColor(false));
                    // Rotating by angle around bezierA.start lines the gradient rectangle up with
                    // the fold line before it is drawn.
                    canvas.rotate(this.angle, this.bezierA.start.x, this.bezierA.start.y);
                    final GradientDrawable shadowDrawable = this.forward ? PageCurlUtils.getLeftToRightA() : PageCurlUtils.getRightToLeftA();
                    shadowDrawable.setBounds(PageCurlUtils.buildFoldShadowRect(this.forward, this.bezierA, this.bezierB, this.diagonal));
                    shadowDrawable.draw(canvas);
                }
                canvas.restore();
                this.paint.setColorFilter(colorFilter);
            }
        }

        // ── 阶段5: 绘制下层页面 ──
        if (pageVisible != null && canvas != null) {
            final Path polygonA_ = polygonA;
            if (polygonA_ != null) {
                canvas.save();
                // Large screens in staticMode invert the stage-4 rule here, antialiasing the lower
                // page only while dragPoint.x is negative.
                if (this.staticMode && this.isLargeScreen()) {
                    this.paint.setAntiAlias(this.dragPoint.x < 0.0f);
                    this.paint.setSubpixelText(this.dragPoint.x < 0.0f);
                }
                if (this.cornerMode) {
                    // The lower page shows through the part of the curl path that lies between
                    // topMid and the right edge.
                    canvas.clipPath(polygonA_);
                    final Path polyRightB = PageCurlUtils.buildPolygonPath(this.bottomMid, this.bottomRight, this.topRight, this.topMid);
                    canvas.clipPath(polyRightB, Region.Op.INTERSECT);
                    canvas.save();
                    canvas.translate(PageCurlUtils.subtractShadowOffset(PageCurlUtils.getBoxPadding().left), 0.0f);// 水平偏移

                    pageVisible.drawPage(canvas, 0.0f, 0.0f, this.paint);
                    canvas.restore();
                    final GradientDrawable leftToRightB = PageCurlUtils.getLeftToRightB();
                    leftToRightB.setBounds(PageCurlUtils.buildFoldBandRect(this.bottomLeft, this.bottomMid, this.screenSize));
                    leftToRightB.draw(canvas);
                } else {
                    final Path polyBottom = PageCurlUtils.buildPolygonPath(new PointF[] { this.bezierA.start, this.bezierA.handle, this.bezierB.handle, this.bezierB.start, this.dragStart });
                    canvas.clipPath(polygonA_);
                    canvas.clipPath(polyBottom, Region.Op.INTERSECT);
                    // 绘制下层页面内容
                    canvas.save();
                    canvas.translate(PageCurlUtils.subtractShadowOffset(PageCurlUtils.getBoxPadding().left), 0.0f);// 水平偏移

                    pageVisible.drawPage(canvas, 0.0f, 0.0f, this.paint);
                    canvas.restore();
                    // 绘制下层页面上的阴影
                    canvas.rotate(this.angle, this.bezierA.start.x, this.bezierA.start.y);
                    final GradientDrawable shadow = this.forward ? PageCurlUtils.getLeftToRightB() : PageCurlUtils.getRightToLeftB();
                    shadow.setBounds(PageCurlUtils.buildSideShadowRect(this.forward, this.bezierA, this.diagonal, this.dragDistance));
                    shadow.draw(canvas);
                }
                canvas.restore();
            }
        }

        // ── 阶段6: 绘制边角阴影 ──
        if (!this.staticMode || this.bezierB.control.x > 0.0f) {
            // This stage is reached unless staticMode holds while bezierB.control.x is zero or
            // negative.
            if (this.cornerMode) {
                if (canvas != null && polygonA != null) {
                    canvas.save();
                    canvas.clipPath(polygonA, Region.Op.XOR);
                    final GradientDrawable rightToLeftC = PageCurlUtils.getRightToLeftC();
                    final PointF bottomLeftPoint = this.bottomLeft;
                    final PointF bottomMidPoint = this.bottomMid;
                    // The band width is 17 percent of dragDistance, about 24 pixels for a drag of
                    // 141.
                    rightToLeftC.setBounds(PageCurlUtils.buildEdgeBandRect(bottomLeftPoint, this.dragDistance * 0.17f, this.screenSize));
                    rightToLeftC.draw(canvas);
                    canvas.restore();
                }
            } else if (canvas != null && polygonA != null) {
                // curlPoint, computed from bezierA, dragPoint, forward and this 17-percent length,
                // is the vertex shared by both shadow polygons below.
                final float shadowLen = 0.17f * this.dragDistance;
                final PointF curlPoint = PageCurlUtils.computeCurlPoint(this.bezierA, this.dragPoint, this.forward, shadowLen);
                final float angleB = PageCurlUtils.angleDegrees(this.dragPoint.x - this.bezierA.control.x, this.bezierA.control.y - this.dragPoint.y);
                // The shadow along bezierA is drawn only for folds that start at the bottom edge
                // with angleB above −89 degrees, or at the top edge with angleB below −95 or above
                // 0; any other dragStart.y skips it.
                if ((this.dragStart.y == this.screenSize.height && angleB > -89.0f) || (this.dragStart.y == 0.0f && (angleB < -95.0f || angleB > 0.0f))) {
                    canvas.save();
                    canvas.clipPath(polygonA, Region.Op.XOR);
                    final Path polyA = PageCurlUtils.buildPolygonPath(curlPoint, this.dragPoint, this.bezierA.control, this.bezierA.start);
                    canvas.clipPath(polyA, Region.Op.INTERSECT);
                    final GradientDrawable shadowDrawableA = this.forward ? PageCurlUtils.getLeftToRightC() : PageCurlUtils.getRightToLeftC();
                    shadowDrawableA.setBounds(PageCurlUtils.buildCornerShadowRect(this.forward, this.bezierA, this.diagonal, shadowLen));
                    canvas.rotate(PageCurlUtils.angleDegrees(this.dragPoint.x - this.bezierA.control.x, this.bezierA.control.y - this.dragPoint.y), this.bezierA.control.x, this.bezierA.control.y);
                    shadowDrawableA.draw(canvas);
                    canvas.restore();
                }

                final float angleA = PageCurlUtils.angleDegrees(this.bezierB.control.y - this.dragPoint.y, this.bezierB.control.x - this.dragPoint.x);
                // The bezierB shadow uses a similar gate: a bottom start needs angleA under 85,
                // and a top start needs angleA over −85.
                if ((this.dragStart.y == this.screenSize.height && angleA < 85.0f) || (this.dragStart.y == 0.0f && angleA > -85.0f)) {
                    canvas.save();
                    canvas.clipPath(polygonA, Region.Op.XOR);
                    final Path polyB = PageCurlUtils.buildPolygonPath(curlPoint, this.dragPoint, this.bezierB.control, this.bezierB.start);
                    canvas.clipPath(polyB, Region.Op.INTERSECT);
                    final GradientDrawable shadowDrawableB = this.forward ? PageCurlUtils.getTopToBottomC() : PageCurlUtils.getBottomToTopC();
                    shadowDrawableB.setBounds(PageCurlUtils.buildDiagonalShadowRect(this.forward, this.bezierB, this.diagonal, shadowLen, this.screenSize));
                    canvas.rotate(angleA, this.bezierB.control.x, this.bezierB.control.y);
                    shadowDrawableB.draw(canvas);
                    canvas.restore();
                }
            }
        }
        canvas.restore();
    }
}
