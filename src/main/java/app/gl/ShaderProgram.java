/*
 * Compiles the two shader sources into the program name it is given, links them, and records where
 * the vertex attributes and the matrix uniform sit so the renderer can feed them.
 */
package app.gl;

import android.opengl.GLES20;

/**
 * One GLES2 program drawing a textured quad: a position and a texture coordinate per vertex, one
 * MVP matrix. Subclasses may set their own fragment shader before build().
 */
public class ShaderProgram {
    public int programId;
    public int positionLocation;
    public int texCoordLocation;
    public int mvpLocation;
    /**
     * Replacement shaders must keep the names vPosition, a_texCoord and uMVPMatrix, since build
     * looks them up by name and gets -1 for any that the linked program lacks.
     */
    public String vertexShader = "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main(){   gl_Position = uMVPMatrix * vPosition;   v_texCoord = a_texCoord;}";
    public String fragmentShader = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D s_texture;void main(){   gl_FragColor = texture2D(s_texture, v_texCoord);}";

    public ShaderProgram(int programId) {
        this.programId = programId;
    }

    public ShaderProgram build() {
        GLES20.glAttachShader(programId, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(programId, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        // Locations exist only after linking, so the lookups below must follow this call.
        GLES20.glLinkProgram(programId);
        positionLocation = GLES20.glGetAttribLocation(programId, "vPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "a_texCoord");
        mvpLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        return this;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
