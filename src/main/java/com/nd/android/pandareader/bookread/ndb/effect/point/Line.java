package com.nd.android.pandareader.bookread.ndb.effect.point;

/**
 * A line through two points, kept as a mode plus slope and intercept; mode 0 is vertical, 1
 * horizontal, 2 general.
 */
public final class Line {

    // A point on the line
    private Point2 start;
    private Point2 end;
    // Slope
    private float  slope;
    // Y-intercept
    private float  intercept;
    // Type of line (vertical, horizontal, etc.)
    private int    mode;

    public Line() {
    }

    /**
     * The points are stored by reference, so later changes to pt1 or pt2 move this line's
     * endpoints too.
     */
    public Line(Point2 pt1, Point2 pt2) {

        start = pt1;
        end = pt2;

        // If both X-coordinates are the same, mark as a vertical line
        // and return
        if (pt2.x == pt1.x) {
            setAxisAligned(0);
            return;
        }
        // If both Y-coordinates are the same, mark as a horizontal line
        // and return
        if (pt2.y == pt1.y) {
            setAxisAligned(1);
            return;
        }

        // Mark as a non axis-aligned line and compute the parameters.
        slope = (pt1.y - pt2.y) / (pt1.x - pt2.x);
        intercept = pt2.y - slope * pt2.x;
        mode = 2;
    }

    /**
     * Mode is left at 0 here, so intersect treats this line as vertical when it is passed as the
     * parameter, whatever the slope.
     */
    public Line(float slope, Point2 pt) {

        // Store the slope and compute the y-intercept
        this.slope = slope;
        intercept = pt.y - pt.x * slope;

        start = new Point2();
        end = new Point2();
    }

    private void setAxisAligned(int mode) {
        if (mode == 0) {
            // For a vertical line the intercept field holds the x value and the slope is only a
            // large marker, not used in any formula.
            slope = Integer.MAX_VALUE;
            // x = constant
            intercept = start.x;

            this.mode = 0;
        } else if (mode == 1) {

            slope = 0.0f;
            // y = constant;
            intercept = start.y;

            this.mode = 1;
        }
    }

    /**
     * Solves this line's y = slope * x + intercept against the parameter; if this line is
     * horizontal (slope 0), case 1 divides by zero and gives an infinite or NaN x.
     */
    public final Point2 intersect(Line param) {

        // Only an axis-aligned parameter line is supported
        if (param.mode == 2)
            return null;

        Point2 intsct = new Point2();

        switch (param.mode) {

        // Line supplied as parameter is vertical
        case 0:
            intsct.x = param.intercept; // x=k
            intsct.y = slope * param.intercept + intercept;
            break;

            // Line supplied as parameter is horizontal
        case 1:
            intsct.y = param.intercept; // y=k
            intsct.x = (param.intercept - intercept) / slope;
            break;
        default:
            break;

        }

        return intsct;
    }

    // Returns the length of the line
    public final float length() {
        return (float) Math.sqrt(Math.pow(start.x - end.x, 2) + Math.pow(start.y - end.y, 2));
    }

    // Retrieve line info

    public final int getMode() {
        return mode;
    }

    public final void setStart(Point2 start) {
        this.start = start;
    }

    public final Point2 getStart() {
        return start;
    }

    public final void setEnd(Point2 end) {
        this.end = end;
    }

    public final Point2 getEnd() {
        return end;
    }

    public final float getSlope() {
        return slope;
    }

    public final void setSlope(float slope) {
        this.slope = slope;
    }

    public final float getIntercept() {
        return intercept;
    }

    public final void setIntercept(float intercept) {
        this.intercept = intercept;
    }

}
