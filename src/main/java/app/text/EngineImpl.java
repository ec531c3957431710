/*
 * Adds nothing to BigEndianInt and inherits all its behaviour.
 */
package app.text;

public class EngineImpl
    extends BigEndianInt
{

}
