/*
 * Applies a saturation color filter. Its fragment shader samples a 2D texture, takes the texel's
 * luminance as a weighted sum of red, green and blue, and blends between that grey and the
 * original color by uSaturation, keeping alpha. The vertex shader moves positions by uMVPMatrix
 * and texture coordinates by uTexMatrix.
 */
package com.a.a;

import android.content.Context;
import android.opengl.GLES20;

import com.a.b.GlUtil;

class SaturationFilter extends ColorFilterBase {


    public SaturationFilter(Context appContext, float value) {

        super(appContext, value);
    }



    @Override
    public int getTextureTarget() {
        // Matches the sampler2D declared in FRAGMENT_SHADER.
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    static String VERTEX_SHADER = "uniform mat4 uMVPMatrix;  // MVP 的变换矩阵（整体变形）\n" +
            "uniform mat4 uTexMatrix;  // Texture 的变换矩阵 （只对texture变形）\n" +
            "\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "\n" +
            "varying vec2 vTextureCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}";

    /**
     * mix(grey, rgb, s) equals grey + (rgb - grey) * s, so s = 0 gives greyscale, 1 the unchanged
     * color, and above 1 pushes colors away from grey; e.g. pure red (1,0,0) has luminance 0.2125
     * and at s = 0.5 becomes (0.60625, 0.10625, 0.10625).
     */
    static String FRAGMENT_SHADER = "precision mediump float; //指定默认精度\n" +
            "\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "\n" +
            "uniform lowp float uSaturation;\n" +
            "// Values from Graphics Shaders: Theory and Practice by Bailey and Cunningham\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main() {\n" +
            "    lowp vec4 textureColor = texture2D(uTexture, vTextureCoord);\n" +
            "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "    lowp vec3 greyScaleColor = vec3(luminance);\n" +
            "\n" +
            "    gl_FragColor = vec4(\n" +
            "        mix(greyScaleColor, textureColor.rgb, uSaturation), textureColor.w);\n" +
            "}";

}
