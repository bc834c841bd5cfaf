/*
 * Draws a texture onto one full-screen rectangle through a swappable GlProgram, keeping a
 * model-view-projection matrix that starts as identity and can be reset or scaled between draws.
 */
package com.a.b;

import android.opengl.Matrix;

import com.a.a.GlProgram;

public class GlRenderer {
    private GlProgram program;
    private final Drawable2d drawable = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);

    public final float[] mvpMatrix = new float[16];

    public GlRenderer(GlProgram program) {
        this.program = program;

        Matrix.setIdentityM(mvpMatrix, 0);
    }

    //#region 控制
    public GlProgram getProgram() {
        return program;
    }

    public void setProgram(GlProgram program) {
        // The old program is released before being replaced, so callers must not keep using it.
        this.program.release();
        this.program = program;
    }

    public void resetMvpMatrix() {
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    public void scale(float sx, float sy) {
        // Multiplies into the current matrix, so repeated calls accumulate until resetMvpMatrix; z
        // is left unscaled.
        Matrix.scaleM(mvpMatrix, 0, sx, sy, 1);
    }

    public void draw(int textureId, float[] texMatrix) {
        // Offset 0 draws the rectangle from its first vertex.
        program.draw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getCoordsPerVertex(),
                drawable.getVertexStride(), drawable.getVertexCount(), texMatrix,
                drawable.getTexCoordArray(), textureId, drawable.getTexCoordStride());
    }

    //#endregion
}
