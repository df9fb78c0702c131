/*
 * Draws the lines of a 3x3 gesture lock into an off-screen bitmap and turns touches into a string
 * of node indices. A touch that lands on a node starts the pattern. Each move repaints the
 * committed segments, then draws a loose line to the finger or commits a segment to a newly
 * entered node, adding any skipped middle node. Lift checks the string against expectedPattern or
 * hands it to onComplete. displayPath freezes input and shows the path, and ClearTask resets it.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势密码绘制的View
 */
public class GestureDrawView extends View
{

    private Paint linePaint;
    /**
     * Off-screen target of canvas; onDraw only copies it to the screen, so every line drawn
     * elsewhere becomes visible after invalidate.
     */
    private Bitmap bitmap;
    private Canvas canvas;

    /**
     * Maps an ordered index pair of two nodes with one node between them to that middle node, e.g.
     * "0,2" to node 1, so a stroke from 0 to 2 also passes through 1.
     */
    private Map<String, GestureNode> adjacency;
    private int[] screenSize;

    /**
     * Selected node indices as digits in selection order, e.g. "0125"; only ClearTask empties it.
     */
    private StringBuilder pattern;

    // 是否响应触摸事件
    private boolean enabled = true;

    private int touchX;
    private int touchY;

    /**
     * Most recently selected node and start point of the loose line to the finger; null until a
     * touch hits a node.
     */
    private GestureNode lastNode;
    private List<Pair<GestureNode, GestureNode>> connections;
    private List<GestureNode> nodes;

    private GestureListener listener;

    /**
     * When true, lift compares the pattern with expectedPattern and calls onMatched or
     * onMismatched; when false, lift reports the pattern through onComplete.
     */
    private boolean isSetup;
    private String expectedPattern;

    public GestureDrawView(Context context, List<GestureNode> nodes, boolean isSetup, String expectedPattern, GestureListener listener)
    {
        super(context);
        screenSize = getScreenSize(context);
        linePaint = new Paint(Paint.DITHER_FLAG);

        // Square bitmap: both sides use screenSize[0], the screen width.
        bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0], Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);

        // 线的样式  
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6);
        linePaint.setColor(Color.rgb(33, 196, 206));
        linePaint.setAntiAlias(true);

        this.nodes = nodes;
        connections = new ArrayList<>();
        // Must follow the nodes assignment, since getNodeById searches that list.
        initAdjacency();

        this.listener = listener;
        this.isSetup = isSetup;

        pattern = new StringBuilder();
        this.expectedPattern = expectedPattern;
    }

    private void initAdjacency()
    {
        adjacency = new HashMap<String, GestureNode>();

        adjacency.put("0,2", getNodeById(1));
        adjacency.put("0,6", getNodeById(3));
        adjacency.put("0,8", getNodeById(4));
        adjacency.put("1,7", getNodeById(4));
        adjacency.put("2,6", getNodeById(4));
        adjacency.put("2,8", getNodeById(5));
        adjacency.put("3,5", getNodeById(4));
        adjacency.put("6,8", getNodeById(7));
    }

    /**
     * Linear search over nodes; returns null when no node has the id.
     */
    private GestureNode getNodeById(int id)
    {
        for (GestureNode node : nodes)
        {
            if (node.getIndex() == id) { return node; }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            linePaint.setColor(Color.rgb(0x21, 0xc4, 0xce));

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) (event.getX());
                    touchY = (int) (event.getY());

                    // A press outside every node leaves lastNode null; the first node a later move
                    // enters then starts the pattern.
                    lastNode = findNodeAt(touchX, touchY);
                    if (lastNode != null) {
                        lastNode.setState(GestureNode.NODE_STATE_SELECTED);
                        pattern.append(lastNode.getIndex());
                    }

                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // The pattern is not cleared on lift; it stays until a ClearTask runs.
                    if (isSetup) {
                        if (expectedPattern.equals(pattern.toString())) {
                            listener.onMatched();
                        } else {
                            listener.onMismatched();
                        }
                    } else {
                        listener.onComplete(pattern.toString());
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Wipes the bitmap and repaints committed segments first, which erases the
                    // loose line from the previous move.
                    redrawConnections();

                    int newtouchX = (int) (event.getX());
                    int newtouchY = (int) (event.getY());

                    GestureNode node = findNodeAt(newtouchX, newtouchY);
                    if (lastNode == null && node == null) {
                        return true;
                    }

                    if (lastNode == null) {
                        lastNode = node;
                        lastNode.setState(GestureNode.NODE_STATE_SELECTED);
                        pattern.append(lastNode.getIndex());
                    }

                    // The loose line follows the finger when it is over no node, over lastNode, or
                    // over a node already selected, so no node is added twice.
                    if (node == null || lastNode.equals(node) || GestureNode.NODE_STATE_SELECTED == node.getState()) {
                        // 连接线没有结束位置  
                        canvas.drawLine(lastNode.getCenterX(), lastNode.getCenterY(), event.getX(), event.getY(), linePaint);
                    } else {
                        // 触碰到了下一个需要连接的node  
                        canvas.drawLine(lastNode.getCenterX(), lastNode.getCenterY(), node.getCenterX(), node.getCenterY(), linePaint);
                        node.setState(GestureNode.NODE_STATE_SELECTED);

                        // E.g. lastNode 0 and node 2 with node 1 unselected add segments 0-1 and
                        // 1-2 and append "12"; otherwise one direct segment and the node's digit
                        // are added.
                        GestureNode connectedNode = getConnectorNode(lastNode, node);
                        if (connectedNode != null && GestureNode.NODE_STATE_SELECTED != connectedNode.getState()) {
                            Pair<GestureNode, GestureNode> pair = new Pair<>(lastNode, connectedNode);
                            connections.add(pair);
                            pattern.append(connectedNode.getIndex());

                            pair = new Pair<>(connectedNode, node);
                            connections.add(pair);
                            pattern.append(node.getIndex());

                            connectedNode.setState(GestureNode.NODE_STATE_SELECTED);
                            lastNode = node;
                        } else {
                            Pair<GestureNode, GestureNode> pair = new Pair<>(lastNode, node);
                            connections.add(pair);
                            pattern.append(node.getIndex());

                            lastNode = node;
                        }
                    }

                    invalidate();
                    break;

                default:
                    break;
            }
        }

        return true;
    }
    
    /**
     * 展示设置好后的手势密码
     * @param stayTime 持续时间
     */
    public void displayPath(long stayTime){
        // With stayTime of zero or less the path is neither frozen nor shown, but ClearTask is
        // still posted and clears it on the next pass of the looper.
        if(stayTime>0)
        {
            //事件拦截，不响应用户输入
            enabled = false;
            //将连接的线画出来
            showAllConnections();
        }
        //延时,过了一段时间之后，对手势密码界面进行刷新
        Handler timer = new Handler();
        // The Handler is bound to the calling thread's looper, so ClearTask runs on that thread
        // after stayTime milliseconds.
        timer.postDelayed(new ClearTask(),stayTime);
        
    }

    /**
     * Returns the first node whose half-open box [left, right) by [top, bottom) contains the
     * point, or null in the inset gaps between nodes.
     */
    private GestureNode findNodeAt(int x, int y)
    {

        for (GestureNode cell : nodes)
        {
            int leftX = cell.getLeft();
            int rightJ = cell.getRight();
            if (x >= leftX && x < rightJ)
            {
                int topY = cell.getTop();
                int bottomY = cell.getBottom();
                if (y >= topY && y < bottomY) { return cell; }
            }
        }
        return null;
    }

    /**
     * Orders the two indices so either direction finds the same key, e.g. nodes 8 and 0 give "0,8"
     * and return node 4; neighbouring pairs return null.
     */
    private GestureNode getConnectorNode(GestureNode n1, GestureNode n2)
    {
        int x = n1.getIndex();
        int y = n2.getIndex();

        String key;
        if (x < y)
        {
            key = x + "," + y;
        }
        else
        {
            key = y + "," + x;
        }

        GestureNode cell = adjacency.get(key);
        return cell;
    }

    /**
     * Resets the gesture so a new one can be drawn, and re-enables touch input turned off by
     * displayPath.
     */
    final class ClearTask implements Runnable
    {
        @Override
        public void run()
        {
            pattern = new StringBuilder();
            connections.clear();
            redrawConnections();

            for (GestureNode cell : nodes)
            {
                cell.setState(GestureNode.NODE_STATE_NORMAL);
            }

            invalidate();

            enabled = true;
        }
    }

    /**
     * onComplete is called only when isSetup is false; onMatched and onMismatched only when it is
     * true.
     */
    public interface GestureListener
    {
        void onComplete(String pattern);
        void onMatched();
        void onMismatched();
    }

    private void redrawConnections()
    {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (Pair<GestureNode, GestureNode> cellPair : connections)
        {
            canvas.drawLine(cellPair.first.getCenterX(), cellPair.first.getCenterY(), cellPair.second.getCenterX(), cellPair.second.getCenterY(), linePaint);
        }
    }

    /**
     * Marks both ends of every committed segment selected and redraws all segments, used to
     * display the finished path.
     */
    private void showAllConnections()
    {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        linePaint.setColor(Color.rgb(0x21, 0xc4, 0xce));

        for (Pair<GestureNode, GestureNode> cellPaire : connections)
        {
            cellPaire.first.setState(GestureNode.NODE_STATE_SELECTED);
            cellPaire.second.setState(GestureNode.NODE_STATE_SELECTED);
            canvas.drawLine(cellPaire.first.getCenterX(), cellPaire.first.getCenterY(), cellPaire.second.getCenterX(), cellPaire.second.getCenterY(), linePaint);
        }

        invalidate();
    }

    /**
     * 获取宽高
     * @param context
     * @return
     */
    public static int[] getScreenSize(Context context) 
    {
        // Returns {width, height} of the default display; this view uses only the width.
        WindowManager windowManager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int w=windowManager.getDefaultDisplay().getWidth();
        int h=windowManager.getDefaultDisplay().getHeight();
        return new int[]{w,h};
    }
}
