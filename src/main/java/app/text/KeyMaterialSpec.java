package app.text;

import java.security.spec.KeySpec;

/**
 *  Key specification.
 */
public class KeyMaterialSpec implements KeySpec  {

	/**
	 *  The given material and parameters are not kept.
	 */
	public KeyMaterialSpec(byte[] material, RoundsParameterSpec params) { }
}
