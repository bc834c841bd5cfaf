/*
 * Extends FilterBase's drawing by feeding uTexelWidth and uTexelHeight uniforms to the shader,
 * sized from a line size, the frame size and an aspect ratio. onInit looks up both uniform
 * locations and draw sets their values after the base draw call, so onInit must run before draw.
 */
package com.a.a;

import android.content.Context;
import android.opengl.GLES20;

import com.a.b.GlUtil;

import java.nio.FloatBuffer;

public abstract class TexelSizeFilter extends FilterBase {

    private float aspectRatio;
    private float lineSize;
    /**
     * Uniform handles filled in onInit; not valid before it runs.
     */
    private int uTexelWidthLocation;
    private int uTexelHeightLocation;

    public TexelSizeFilter(Context context, float aspectRatio, float lineSize) {
        super(context);
        this.aspectRatio = aspectRatio;
        this.lineSize = lineSize;
    }


    //#region params

    @Override
    protected void onInit() {
        super.onInit();

        uTexelWidthLocation = GLES20.glGetUniformLocation(mvpMatrix, "uTexelWidth");
        GlUtil.checkLocation(uTexelWidthLocation, "uTexelWidth");

        uTexelHeightLocation = GLES20.glGetUniformLocation(mvpMatrix, "uTexelHeight");
        GlUtil.checkLocation(uTexelHeightLocation, "uTexelHeight");
    }

    @Override
    protected void draw(float[] mvpMatrix, FloatBuffer vtxBuffer, int coordsPerVertex, int vertexStride, float[] texMtx, FloatBuffer texBuffer, int texStride) {
        super.draw(mvpMatrix, vtxBuffer, coordsPerVertex, vertexStride, texMtx, texBuffer, texStride);

        // lineSize texels across the frame width, and down its height (width / aspectRatio)
        float texelWidth = frameSize == 0 ? 0 : lineSize / frameSize;
        // For example lineSize 1, frameSize 720 and aspectRatio 16/9 give texelWidth about 0.00139
        // and texelHeight about 0.00247; a frameSize of 0 yields 0 for both instead of dividing by
        // zero.
        float texelHeight = frameSize == 0 ? 0 : lineSize * aspectRatio / frameSize;

        GLES20.glUniform1f(uTexelWidthLocation, texelWidth);
        GLES20.glUniform1f(uTexelHeightLocation, texelHeight);

    }

    //#endregion
}
