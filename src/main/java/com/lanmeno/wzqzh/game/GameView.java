/*
 * The board decides whether a move counts: a finished tap becomes a grid cell and goes to putPiece
 * for the player named by currentTurn, and onDraw paints straight from grid. Until setGame is
 * called, nothing is drawn and touches go to the base View. Lines pass through the centers of
 * square cells of size cell(), so point (row, col) sits at ((col + 0.5) cell, (row + 0.5) cell).
 */
package com.lanmeno.wzqzh.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.gomoku.core.model.GameBoard;

/** Draws a GameBoard's lines and stones; a tap places a stone for the side whose turn it is. */
public class GameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GameBoard board;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGame(GameBoard board) {
        this.board = board;
        invalidate();
    }

    /** Redraws; safe from any thread, the computer's own among them. */
    public void refreshView() {
        postInvalidate();
    }

    /** The distance between two lines; the board is square and fits the view. */
    private float cell() {
        // Example: a 900 x 1200 view gives min(60, 80) = 60, so the board fills the top 900 x 900.
        return Math.min(getWidth() / (float) board.cols, getHeight() / (float) board.rows);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (board == null) {
            return;
        }
        float cell = cell();
        canvas.drawColor(Color.rgb(222, 184, 135));
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < board.rows; i++) {
            canvas.drawLine(cell / 2, cell * (i + 0.5f), cell * (board.cols - 0.5f), cell * (i + 0.5f), paint);
        }
        for (int i = 0; i < board.cols; i++) {
            canvas.drawLine(cell * (i + 0.5f), cell / 2, cell * (i + 0.5f), cell * (board.rows - 0.5f), paint);
        }
        for (int row = 0; row < board.rows; row++) {
            for (int col = 0; col < board.cols; col++) {
                int stone = board.grid[row][col];
                if (stone == 0) {
                    continue;
                }
                float x = cell * (col + 0.5f);
                float y = cell * (row + 0.5f);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(stone == 1 ? Color.BLACK : Color.WHITE);
                // A radius of 0.42 cell leaves a gap of 0.16 cell between neighboring stones; a
                // dark-grey ring is drawn over each fill.
                canvas.drawCircle(x, y, cell * 0.42f, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(x, y, cell * 0.42f, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (board == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = cell();
            // Subtracting 0.5 and rounding picks the nearest crossing. Example: cell 60 and x 100
            // give 1.67 - 0.5 = 1.17, column 1. A tap to the right of the board gives 15 or more,
            // which putPiece refuses.
            int col = Math.round(event.getX() / cell - 0.5f);
            int row = Math.round(event.getY() / cell - 0.5f);
            board.putPiece(row, col, board.currentTurn == board.black.type ? board.black : board.white);
            invalidate();
        }
        // Returning true for every event, the down included, is what makes the view receive the
        // later up.
        return true;
    }
}
