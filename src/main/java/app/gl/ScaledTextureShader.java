package app.gl;

/**
 * Shader program whose fragment stage scales each sampled texel by a fixed factor.
 */
public class ScaledTextureShader extends ShaderProgram {
    public ScaledTextureShader(int handle, float quality) {
        super(handle);
        // fragment shader that multiplies the sampled color by the given factor
        fragmentShader = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D s_texture;void main(){   gl_FragColor = texture2D(s_texture, v_texCoord);   gl_FragColor *= " + quality + ";}";
    }
}
