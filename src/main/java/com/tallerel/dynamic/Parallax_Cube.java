/*
 * Draws a wireframe cube as a custom View. On each onDraw it rotates eight cube corners by angleX
 * and then angleY, projects them in perspective about the view's centre, and strokes the twelve
 * edges. Corners 0–3 (z = 1) are tested against the outline of the face made by corners 4–7. Any
 * edge touching a corner inside that outline goes into a faint dashed path, and the rest go into a
 * solid one. Vertex holds both model and per-frame screen coordinates and Edge reads them to
 * intersect lines, so projection must finish before the hidden test.
 */
package com.tallerel.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Parallax_Cube extends View {
    private final Paint visibleEdgePaint;
    private final Paint hiddenEdgePaint;
    /**
     * Rotation angles in radians, read by onDraw; changing them does not redraw the view by
     * itself.
     */
    float angleX, angleY, tiltAngle;
    private Vertex[] vertices;
    private Edge[] edges;
    private Path visibleEdges;
    private Path hiddenEdges;

    public Parallax_Cube(Context context, AttributeSet attrs) {
        this(context, attrs, (byte) 0);
    }

    private Parallax_Cube(Context context, AttributeSet attrs, byte b) {
        super(context, attrs, 0);
        visibleEdges = new Path();
        hiddenEdges = new Path();
        visibleEdgePaint = new Paint();
        visibleEdgePaint.setColor(0xB3FFFFFF);
        visibleEdgePaint.setAntiAlias(true);
        visibleEdgePaint.setStrokeWidth(3.0f);
        visibleEdgePaint.setStrokeCap(Paint.Cap.ROUND);
        visibleEdgePaint.setStyle(Paint.Style.STROKE);
        hiddenEdgePaint = new Paint();
        hiddenEdgePaint.setColor(0x65FFFFFF);
        hiddenEdgePaint.setAntiAlias(true);
        hiddenEdgePaint.setStrokeWidth(2.0f);
        hiddenEdgePaint.setStrokeCap(Paint.Cap.ROUND);
        hiddenEdgePaint.setStyle(Paint.Style.STROKE);
        hiddenEdgePaint.setPathEffect(new DashPathEffect(new float[]{5.0F, 10.0F}, 0.0F));
        tiltAngle = 0.5235988F;
        vertices = new Vertex[]{new Vertex(-1.0f, -1.0f, 1.0f), new Vertex(-1.0f, 1.0f, 1.0f), new Vertex(1.0f, 1.0f, 1.0f), new Vertex(1.0f, -1.0f, 1.0f), new Vertex(-1.0f, -1.0f, -1.0f), new Vertex(-1.0f, 1.0f, -1.0f), new Vertex(1.0f, 1.0f, -1.0f), new Vertex(1.0f, -1.0f, -1.0f)};
        // Edges 0–3 ring corners 0–3, edges 4–7 join each corner to its partner among 4–7, and
        // edges 8–11 ring corners 4–7; the hidden test in onDraw depends on this order.
        edges = new Edge[]{new Edge(vertices[0], vertices[1]), new Edge(vertices[1], vertices[2]), new Edge(vertices[2], vertices[3]), new Edge(vertices[3], vertices[0]), new Edge(vertices[0], vertices[4]), new Edge(vertices[1], vertices[5]), new Edge(vertices[2], vertices[6]), new Edge(vertices[3], vertices[7]), new Edge(vertices[4], vertices[5]), new Edge(vertices[5], vertices[6]), new Edge(vertices[6], vertices[7]), new Edge(vertices[7], vertices[4])};
    }

    private int getMaxSize() {
        // The smaller side, so the cube's scale fits both dimensions.
        return Math.min(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        int maxSize = getMaxSize();
        // Rotate each vertex around the X axis, then the Y axis, then apply a perspective projection.
        for (Vertex vertex : vertices) {
            vertex.screenY = (float) (Math.sin(angleX) * vertex.z + Math.cos(angleX) * vertex.y);
            vertex.depth = (float) (Math.cos(angleX) * vertex.z - Math.sin(angleX) * vertex.y);
            vertex.screenX = (float) (Math.sin(angleY) * vertex.depth + Math.cos(angleY) * vertex.x);
            vertex.depth = (float) (Math.cos(angleY) * vertex.depth - Math.sin(angleY) * vertex.x);
            // Perspective divide with the eye 10 units out, so greater depth shrinks a point. With
            // both angles 0 and maxSize 300, corner 2 (1,1,1) has depth 1 and lands at 900/11 ≈
            // 81.8, while corner 6 (1,1,-1) has depth -1 and lands at 100.
            vertex.screenX = (vertex.screenX * (maxSize * 3.0f)) / (vertex.depth + 10.0f);
            vertex.screenY = (vertex.screenY * (maxSize * 3.0f)) / (vertex.depth + 10.0f);
        }
        // Flag the first four vertices that lie within the outline formed by edges 8 to 11.
        for (int i = 0; i < 4; i++) {
            Vertex vertex = vertices[i];
            // In that example, corner 2 lies inside the ±100 square of edges 8–11, so it is hidden
            // and its three edges are dashed. The test assumes edge 8 lies left of edge 10 and
            // edge 11 has the smaller y than edge 9.
            vertex.hidden = vertex.screenX >= edges[8].xAtY(vertex.screenY) && vertex.screenX <= edges[10].xAtY(vertex.screenY) && vertex.screenY >= edges[11].yAtX(vertex.screenX) && vertex.screenY <= edges[9].yAtX(vertex.screenX);
        }
        visibleEdges.reset();
        hiddenEdges.reset();
        for (Edge edge : edges) {
            if (!edge.start.hidden && !edge.end.hidden) {
                visibleEdges.moveTo(edge.start.screenX, edge.start.screenY);
                visibleEdges.lineTo(edge.end.screenX, edge.end.screenY);
            } else {
                hiddenEdges.moveTo(edge.start.screenX, edge.start.screenY);
                hiddenEdges.lineTo(edge.end.screenX, edge.end.screenY);
            }
        }
        // Dashed edges are drawn first so solid edges lie over them where they cross.
        canvas.drawPath(hiddenEdges, hiddenEdgePaint);
        canvas.drawPath(visibleEdges, visibleEdgePaint);
        canvas.restore();
    }

    final class Vertex {
        /**
         * x, y and z never change; depth, screenX and screenY are overwritten each frame, and
         * hidden is only ever set for the first four corners.
         */
        float x, y, z, depth, screenX, screenY;
        boolean hidden;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    final class Edge {
        Vertex start, end;

        Edge(Vertex start, Vertex end) {
            this.start = start;
            this.end = end;
        }

        final float yAtX(float x) {
            // Gives the y of the line through both projected ends at the given x; a vertical edge
            // makes the float divisor zero, giving infinity or NaN.
            return ((((start.screenY * x) - (end.screenY * x)) + (start.screenX * end.screenY)) - (start.screenY * end.screenX)) / (start.screenX - end.screenX);
        }

        final float xAtY(float y) {
            // Mirror of yAtX, giving x at the given y; a horizontal edge divides by zero.
            return ((((start.screenX * y) - (end.screenX * y)) + (start.screenY * end.screenX)) - (start.screenX * end.screenY)) / (start.screenY - end.screenY);
        }
    }
}
