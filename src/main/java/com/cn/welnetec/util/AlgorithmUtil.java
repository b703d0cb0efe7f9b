/*
 * Generates ordered lists of GoalPoint targets that trace shapes: circles, heart curves, a
 * five-pointed star, a V, an L, lines, an arch, a three-bar rectangle and a diamond. Each leaf
 * generator builds an android.graphics.Path, measures it with PathMeasure and samples positions at
 * equal arc-length steps i * length / count. Because i stops at count - 1, the path's end point
 * itself is not sampled unless a method appends it. Composite generators such as clusterPoints,
 * heartShapePoints, compositePoints and concentricArcPoints concatenate the lists of simpler ones,
 * placed side by side or nested. All methods are static and share no state.
 */
package com.cn.welnetec.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Pair;

import com.cn.welnetec.entity.GoalPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unused")
public class AlgorithmUtil {
    /**
     * 画圆，根据粒子数目计算出路径得出点集合
     *
     * @param centerX              圆心坐标x（相对于左上角为原点）
     * @param centerY              圆心坐标y
     * @param radius               半径
     * @param pointTotal           粒子数目
     * @return 点集合
     */
    public static List<GoalPoint> circlePoints(int centerX, int centerY, int radius, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();
        Point p1 = new Point(centerX, centerY);
        RectF oval = new RectF(p1.x - radius, p1.y - radius, p1.x + radius, p1.y + radius);
        Path path = new Path();
        // Positive sweeps run clockwise on a y-down canvas, so the circle starts at its rightmost
        // point and goes down first.
        path.addArc(oval, 0, 360);
        PathMeasure measure = new PathMeasure(path, false);// 使用 PathMeasure 测量 Path

        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            // With radius 10 and pointTotal 4, the circumference is about 62.8 and the step about
            // 15.7, giving the right, bottom, left and top points in that order.
            measure.getPosTan(i * measure.getLength() / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }
        // Closing the path after sampling has no effect on the points already taken.
        path.close();
        return points;
    }

    /**
     * 多层心形曲线，根据粒子数目计算出路径得出点集合
     *
     * @param centerX              中心坐标x（相对于左上角为原点）
     * @param centerY              中心坐标y
     * @param radius               半径
     * @param path1Length          曲线取点步长
     * @param pointTotal           粒子数目
     * @param angle                旋转角度
     * @return 点集合
     */
    public static List<GoalPoint> layeredCirclePoints(int centerX, int centerY, int radius, float path1Length, int pointTotal, int angle) {
        List<GoalPoint> points = new ArrayList<>();

        // Four nested heart curves share one center, with radius scaled by integer division to
        // 100%, 70%, 40% and 10%: radius 50 gives 50, 35, 20 and 5. Inner layers get 10, 20 and 40
        // fewer points. If pointTotal is 40 or less, the innermost layer's sampling loop never
        // runs and it adds nothing.
        points.addAll(heartCurvePoints(centerX, centerY, radius, path1Length, pointTotal, angle));
        points.addAll(heartCurvePoints(centerX, centerY, radius * 7 / 10, path1Length, pointTotal - 10, angle));
        points.addAll(heartCurvePoints(centerX, centerY, radius * 4 / 10, path1Length, pointTotal - 20, angle));
        points.addAll(heartCurvePoints(centerX, centerY, radius / 10, path1Length, pointTotal - 40, angle));

        return points;
    }

    /**
     * Builds the same four nested heart layers as layeredCirclePoints from the same arguments, so
     * both return equal point lists.
     */
    public static List<GoalPoint> layeredCirclePointsAlt(int centerX, int centerY, int radius, float path1Length, int pointTotal, int angle) {
        List<GoalPoint> points = new ArrayList<>();

        points.addAll(heartCurvePoints(centerX, centerY, radius, path1Length, pointTotal, angle));
        points.addAll(heartCurvePoints(centerX, centerY, radius * 7 / 10, path1Length, pointTotal - 10, angle));
        points.addAll(heartCurvePoints(centerX, centerY, radius * 4 / 10, path1Length, pointTotal - 20, angle));
        points.addAll(heartCurvePoints(centerX, centerY, radius / 10, path1Length, pointTotal - 40, angle));

        return points;
    }

    public static List<GoalPoint> clusterPoints(int centerX, int centerY, int radius, float path1Length, int pointTotal, int angle) {
        List<GoalPoint> points = new ArrayList<>();

        int left = centerX - radius;
        int top = centerY - radius;
        // The float product is truncated back to int: centerY 100 and radius 30 give bottom 175.
        int bottom = (int) (centerY + radius * 2.5);

        points.addAll(cornerPoints(angle, top, centerX - radius * 3, bottom, 8));// 平行
        // The heart layers are centered one radius left of centerX and drawn with angle 0.
        points.addAll(layeredCirclePointsAlt(left, centerY, radius, path1Length, pointTotal, 0));// 分层圆不能旋转
        // The V spans x from centerX + 2r + 10 to centerX + 4r + 10 and yields 8 points, because
        // trianglePoints appends its end point.
        points.addAll(trianglePoints(centerX + radius * 2 + 10, top, centerX + radius * 4 + 10, bottom, 7));// 三角形
        // This yields 2 * 11 - 1 = 21 points, because splitRectPoints drops its first sample.
        points.addAll(splitRectPoints(centerX + radius * 6, top, centerX + radius * 8, bottom, 11));//分层平行
        return points;
    }

    public static List<GoalPoint> archPoints(int left, int top, int right, int bottom, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();
        List<GoalPoint> tempPoints = new ArrayList<>();

        Path path = new Path();
        // The oval's size is taken from the coordinates themselves, a fifth of right by a fifth of
        // bottom, anchored at the bottom-right corner. For example, right 500 and bottom 400 give
        // x 400 to 500 and y 320 to 400.
        RectF bottomCurve = new RectF(right - (right / 5), bottom - (bottom / 5), right, bottom);
        // A 90-degree sweep from angle 0 traces the oval's lower-right quarter, from its right
        // edge down toward the bottom middle.
        path.addArc(bottomCurve, 0, 90);
        PathMeasure measure = new PathMeasure(path, false);
        // 获取 Path 长度
        float length = measure.getLength();
        int curvePointCount = 6;
        // Six samples stop at 5/6 of the quarter, so the bottom middle is not among them.
        for (int i = 0; i < curvePointCount; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * length / curvePointCount, pos, null);
            tempPoints.add(new GoalPoint(pos[0], pos[1]));
            // Each sample is mirrored about the oval's vertical center line, right - right/10.
            // With the numbers above, x 500 maps to 400, which adds the lower-left quarter.
            tempPoints.add(new GoalPoint(right * 2 - (right / 5) - pos[0], pos[1]));
        }
        // 曲线绘制点重新排序
        Collections.sort(tempPoints, new ComparatorValues());
        // 重置 Path
        path.reset();
        // 开始绘制 Path
        path.moveTo(right - (right / 5), top);
        for (int i = 0; i < tempPoints.size(); i++) {
            GoalPoint p = tempPoints.get(i);
            path.lineTo(p.x, p.y);
        }
        path.lineTo(right, top);
        measure = new PathMeasure(path, false);
        // 获取 Path 长度
        length = measure.getLength();

        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * length / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }
        // The first sample is the U's starting corner and is dropped, so pointTotal - 1 points are
        // returned.
        points.remove(0);
        path.close();
        return points;
    }

    public static List<GoalPoint> trianglePoints(int left, int top, int right, int bottom, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();

        Path path = new Path();
        // This is an open V: from (left, top) down to the bottom middle, where integer division
        // truncates the x, and back up to (right, top).
        path.moveTo(left, top);
        path.lineTo((left + right) / 2, bottom);
        path.lineTo(right, top);
        PathMeasure measure = new PathMeasure(path, false);
        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }
        // Sampling never reaches the path's end, so (right, top) is added explicitly, which makes
        // pointTotal + 1 points.
        points.add(new GoalPoint(right, top));

        path.close();
        return points;
    }

    /**
     * sqrt(x * x) is |x|, so this is sqrt(2|x| - x^2): two unit semicircles centered at x = -1 and
     * 1. The value is 0 at x = 0 and x = ±2 and 1 at x = ±1. Outside -2 to 2 the root is NaN.
     */
    private static double heartUpper(double x) {
        double xx = x * x;
        return Math.sqrt(Math.sqrt(xx) * 2 - xx);
    }

    /**
     * The value is 0 at x = ±2, where it meets heartUpper, and about -2.54 at x = 0, the heart's
     * tip. Since screen y is centerY minus this value, the tip lies below the center.
     */
    private static double heartLowerCurve(double x) {
        return Math.sqrt(Math.sqrt(2) - Math.sqrt(Math.abs(x))) * -2.14;
    }

    public static List<GoalPoint> cornerPoints(int left, int top, int right, int bottom, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();

        Path path = new Path();
        // The L runs down the left side from top to bottom, then along the bottom toward (right,
        // bottom), which itself is not sampled.
        path.moveTo(left, top);
        path.lineTo(left, bottom);
        path.lineTo(right, bottom);
        PathMeasure measure = new PathMeasure(path, false);
        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        path.close();
        return points;
    }

    public static List<GoalPoint> compositePoints(int centerX, int centerY, int largeRadius, int smallRadius, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();
        // The inner circle gets five fewer points than the outer one.
        points.addAll(circlePoints(centerX, centerY, largeRadius, pointTotal));
        points.addAll(circlePoints(centerX, centerY, smallRadius, pointTotal - 5));

        int topLength = largeRadius / 3;
        // The diamond's center sits topLength above the big circle's top and its bottom tip lies
        // one topLength below that, so it touches the circle. For example, largeRadius 90 centers
        // it at centerY - 120 with radius 30 and 30 + 20 + 10 = 60 points.
        points.addAll(diamondPoints(centerX, centerY - largeRadius - topLength, topLength, 30, 20, 10));
        return points;
    }

    public static List<GoalPoint> linePoints(int left, int top, int right, int bottom, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();
        // 绘制点集合
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right, bottom);
        PathMeasure measure = new PathMeasure(path, false);
        // Samples start at (left, top) and stop one step short of (right, bottom).
        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }
        path.close();
        return points;
    }

    public static List<GoalPoint> heartShapePoints(int centerX, int centerY, int radius, float path1Length, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();

        int left = centerX - radius * 3;
        int top = centerY - radius;
        int bottom = (int) (centerY + radius * 2.5);

        // A vertical line of 8 points at x = centerX - 3r runs from top = centerY - r to bottom =
        // centerY + 2.5r.
        points.addAll(linePoints(left, top, left, bottom, 8));
        points.addAll(layeredCirclePoints(centerX, centerY, radius, path1Length, pointTotal, 0));
        // The arch's 16 samples lose their first one, adding 15 points; its shape comes from the
        // right and bottom values alone.
        points.addAll(archPoints(centerX + radius * 3, top, centerX + radius * 5, bottom, 16));
        return points;
    }

    public static List<GoalPoint> heartCurvePoints(int centerX, int centerY, int radius, float pathLength, int pointTotal, int angle) {
        List<GoalPoint> points = new ArrayList<>();

        Path path = new Path();
        // a = 2 is the half-width of the curve's x domain in radius units; both halves reach
        // height 0 at ±a.
        double a = 2;
        float offsetX = centerX - 2 * radius;
        // heartUpper(-2) is 0, so the start is (centerX - 2r, centerY), the heart's left end,
        // rotated like every other vertex.
        float offsetY = (float) (centerY - heartUpper(-a) * radius);
        Pair<Float, Float> po = rotatePoint(offsetX, offsetY, centerX, centerY, angle);
        path.moveTo(po.first, po.second);
        // 画上部
        for (double x = -a; x < a; x += pathLength) {
            double xx = centerX + x * radius;
            double y = heartUpper(x) * radius;
            // Screen y grows downward, so a positive curve value places the point above centerY.
            double yy = centerY - y;
            po = rotatePoint((float) xx, (float) yy, centerX, centerY, angle);
            path.lineTo(po.first, po.second);
        }

        // 画下部
        for (double x = a; x > -a; x -= pathLength) {
            double xx = centerX + x * radius;
            double y = heartLowerCurve(x) * radius;
            double yy = centerY - y;
            po = rotatePoint((float) xx, (float) yy, centerX, centerY, angle);
            path.lineTo(po.first, po.second);
        }

        PathMeasure measure = new PathMeasure(path, false);
        // 获取 Path 长度
        float length = measure.getLength();

        // Points are spread evenly by arc length over the whole outline, so point density does not
        // depend on pathLength.
        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * length / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        path.close();
        return points;
    }

    public static List<GoalPoint> arcPoints(int centerX, int centerY, int radius, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();

        // 五角星，内顶点半径由外顶点半径算出
        float distance = radius * sinDegrees(18) / sinDegrees(126);
        // Angle 270 puts the first outer vertex straight above the center on a y-down canvas,
        // because sin 270 is -1.
        Path path = flowerPath(270, centerX, centerY, radius, distance);

        PathMeasure measure = new PathMeasure(path, false);
        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        path.close();
        return points;
    }

    public static List<GoalPoint> concentricArcPoints(int centerX, int centerY, int radius, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();

        // This makes three concentric stars at full, half and one-seventh radius. Integer division
        // drops the remainders: pointTotal 25 gives 25, 12 and 2 points.
        points.addAll(arcPoints(centerX, centerY, radius, pointTotal));
        points.addAll(arcPoints(centerX, centerY, radius / 2, pointTotal / 2));
        points.addAll(arcPoints(centerX, centerY, radius / 7, pointTotal / 10));

        return points;
    }

    /**
     * Degree wrappers around Math.sin and Math.cos, narrowed to float; for example, sinDegrees(30)
     * is about 0.5.
     */
    static float sinDegrees(int degree) {
        return (float) Math.sin((double) degree * Math.PI / 180.0);
    }

    static float cosDegrees(int degree) {
        return (float) Math.cos((double) degree * Math.PI / 180.0);
    }

    /**
     * Rotates (x, y) about (cx, cy) by angle degrees. Angle 90 moves a point r to the right of the
     * center to r above it, so positive angles turn counterclockwise on a y-down canvas.
     */
    private static Pair<Float, Float> rotatePoint(float x, float y, float cx, float cy, int angle) {
        float x1 = (x - cx) * cosDegrees(angle) + (y - cy) * sinDegrees(angle) + cx;
        float y1 = (y - cy) * cosDegrees(angle) - (x - cx) * sinDegrees(angle) + cy;
        return new Pair<>(x1, y1);
    }

    public static List<GoalPoint> splitRectPoints(int left, int top, int right, int bottom, int pointTotal) {
        List<GoalPoint> points = new ArrayList<>();
        Path path = new Path();
        // The integer division happens before the float conversion: top 10 and bottom 25 give 17,
        // not 17.5.
        float middleY = (top + bottom) / 2;
        // The first contour is the top edge from right to left, then down the left side to middleY
        // and across to (right, middleY).
        path.moveTo(right, top);
        path.lineTo(left, top);
        path.lineTo(left, middleY);
        path.lineTo(right, middleY);
        PathMeasure measure = new PathMeasure(path, false);
        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        path.reset();
        // The second contour is the lower half of the left side followed by the bottom edge;
        // together with the first it forms three horizontal bars joined on the left.
        path.moveTo(left, middleY);
        path.lineTo(left, bottom);
        path.lineTo(right, bottom);
        measure = new PathMeasure(path, false);
        for (int i = 0; i < pointTotal; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / pointTotal, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        // Dropping the first sample, the (right, top) corner, leaves 2 * pointTotal - 1 points.
        points.remove(0);
        path.close();
        return points;
    }

    /**
     * Builds a closed ten-vertex star outline: outer vertices every 72 degrees from angle, each
     * followed by an inner vertex 36 degrees further on at smallRadius. close() joins the last
     * inner vertex back to the first outer one.
     */
    private static Path flowerPath(int angle, int centerX, int centerY, float bigRadius, float smallRadius) {
        Path path = new Path();

        // 从起始角度开始，外顶点与内顶点交替连线
        path.moveTo(centerX + bigRadius * cosDegrees(angle), centerY + bigRadius * sinDegrees(angle));
        path.lineTo(centerX + smallRadius * cosDegrees(angle + 36), centerY + smallRadius * sinDegrees(angle + 36));

        path.lineTo(centerX + bigRadius * cosDegrees(angle + 72), centerY + bigRadius * sinDegrees(angle + 72));
        path.lineTo(centerX + smallRadius * cosDegrees(angle + 72 + 36), centerY + smallRadius * sinDegrees(angle + 72 + 36));

        path.lineTo(centerX + bigRadius * cosDegrees(angle + 144), centerY + bigRadius * sinDegrees(angle + 144));
        path.lineTo(centerX + smallRadius * cosDegrees(angle + 144 + 36), centerY + smallRadius * sinDegrees(angle + 144 + 36));

        path.lineTo(centerX + bigRadius * cosDegrees(angle + 216), centerY + bigRadius * sinDegrees(angle + 216));
        path.lineTo(centerX + smallRadius * cosDegrees(angle + 216 + 36), centerY + smallRadius * sinDegrees(angle + 216 + 36));

        path.lineTo(centerX + bigRadius * cosDegrees(angle + 288), centerY + bigRadius * sinDegrees(angle + 288));
        path.lineTo(centerX + smallRadius * cosDegrees(angle + 288 + 36), centerY + smallRadius * sinDegrees(angle + 288 + 36));

        path.close();
        return path;
    }

    /**
     * 钻石
     *
     * @param centerX         中心坐标x
     * @param centerY         中心坐标y
     * @param radius          半径
     * @param leftPathCount   外轮廓粒子数目
     * @param rightPathCount  内部折线粒子数目
     * @param bottomPathCount 中间横线粒子数目
     * @return 点集合
     */
    public static List<GoalPoint> diamondPoints(int centerX, int centerY, int radius, int leftPathCount, int rightPathCount, int bottomPathCount) {
        List<GoalPoint> points = new ArrayList<>();

        int left = centerX - radius;
        int right = centerX + radius;
        // The top lies 25/45 of radius above the center and the tip a full radius below it. Radius
        // 45 gives top at centerY - 25 and tip at centerY + 45; other radii truncate.
        int top = centerY - radius * 25 / 45;
        int bottom = centerY + radius;

        // The top corners are 55/88 of radius from the center line. The inner lines leave the top
        // at 17/100 of radius and cross the middle line at 7/22 of radius.
        int leftTopX = centerX - radius * 55 / 88;
        int rightTopX = centerX + radius * 55 / 88;
        int leftMiddleX = centerX - radius * 7 / 22;
        int rightMiddleX = centerX + radius * 7 / 22;
        int leftBottomX = centerX - radius * (17) / 100;
        int rightBottomX = centerX + radius * (17) / 100;

        //path 1
        Path path = new Path();
        // The outline runs from the left point to the bottom tip and the right point, then across
        // both top corners and back to the start.
        path.moveTo(left, centerY);
        path.lineTo(centerX, bottom);
        path.lineTo(right, centerY);
        path.lineTo(rightTopX, top);
        path.lineTo(leftTopX, top);
        path.lineTo(left, centerY);
        PathMeasure measure = new PathMeasure(path, false);
        for (int i = 0; i < leftPathCount; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / leftPathCount, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        //path 2
        path.reset();
        // A single inner path runs from the top down through the middle line to the bottom tip and
        // back up on the other side.
        path.moveTo(leftBottomX, top);
        path.lineTo(leftMiddleX, centerY);
        path.lineTo(centerX, bottom);
        path.lineTo(rightMiddleX, centerY);
        path.lineTo(rightBottomX, top);
        measure = new PathMeasure(path, false);
        for (int i = 0; i < rightPathCount; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / rightPathCount, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        // path 3
        path.reset();
        // The middle line spans the full width at centerY, through the outline's side points.
        path.moveTo(left, centerY);
        path.lineTo(right, centerY);
        measure = new PathMeasure(path, false);
        for (int i = 0; i < bottomPathCount; i++) {
            float[] pos = new float[]{0f, 0f};
            measure.getPosTan(i * measure.getLength() / bottomPathCount, pos, null);
            points.add(new GoalPoint(pos[0], pos[1]));
        }

        path.close();
        return points;
    }

    /**
     * Orders points by x alone, ascending, and ignores y. Collections.sort is stable, so points
     * with equal x keep their insertion order.
     */
    public static final class ComparatorValues implements Comparator<GoalPoint> {
        @Override
        public int compare(GoalPoint lhs, GoalPoint rhs) {
            float lhsX = lhs.x;
            float rhsX = rhs.x;
            return lhsX < rhsX ? -1 : (lhsX > rhsX ? 1 : 0);
        }
    }
}
