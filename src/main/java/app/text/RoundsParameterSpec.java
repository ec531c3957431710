/*
 * Serializable algorithm parameter spec holding a round count. The constructor accepts only 3, 4,
 * 5 or 6, so a value such as 2 or 7 throws ProtocolException.
 */
package app.text;

import java.io.Serializable;
import java.security.spec.AlgorithmParameterSpec;

public class RoundsParameterSpec implements AlgorithmParameterSpec, Serializable
{
    public int rounds;
    
    public RoundsParameterSpec(int rounds)
    {
        if (rounds != 3 && rounds != 4 && rounds != 5 && rounds != 6)
        {
            throw new ProtocolException(280, IntFormat.formatTriplet(20981, 24, 38));
        }
        
        this.rounds = rounds;
    }
}
