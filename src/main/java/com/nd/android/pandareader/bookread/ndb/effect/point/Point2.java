/*
 * Mutable two-dimensional float point that can measure Euclidean distance to another point and
 * copy itself through clone.
 */
package com.nd.android.pandareader.bookread.ndb.effect.point;

public final class Point2 implements Cloneable {

    public float x = 0;
    public float y = 0;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Squares the coordinate differences in double precision and narrows the root to float; for
     * example, (0,0) to (3,4) gives 5.
     */
    public final float distanceTo(Point2 param) {
        double diffX = x - param.x;
        double diffY = y - param.y;

        diffX = Math.pow(diffX, 2);
        diffY = Math.pow(diffY, 2);

        return (float) Math.sqrt(diffX + diffY);
    }

    @Override
    public final Object clone() {
        // Object.clone copies x and y; because the class implements Cloneable, the catch is not
        // reached and o is not null.
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

}
