/*
 * Groups an Identifier with four TextBuffer values named modulus, publicExponent, privateExponent
 * and prime. The constructor gives each field its own new instance, so no field is null after
 * construction.
 */
package app.text;

public class KeyMaterial
    {
    	public Identifier identifier;
    	public TextBuffer modulus;
    	public TextBuffer publicExponent;
    	public TextBuffer privateExponent;
    	public TextBuffer prime;
    	
    	public KeyMaterial() {
    		Identifier identifier = new Identifier();
    		TextBuffer modulus = new TextBuffer();
    		TextBuffer publicExponent = new TextBuffer();
    		TextBuffer privateExponent = new TextBuffer();
    		TextBuffer prime = new TextBuffer();

    		this.identifier = identifier;
    	    this.modulus = modulus;
    	    this.publicExponent = publicExponent;
    	    this.privateExponent = privateExponent;
    	    this.prime = prime;
    	}
    	
    	
    }
