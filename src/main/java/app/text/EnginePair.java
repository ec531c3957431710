/*
 * Holds a Packet2 and a CertificateHolder, both null until assigned.
 */
package app.text;

public class EnginePair{
    public Packet2 m_packet2;
    public CertificateHolder m_inverse;

    public EnginePair(){

        m_packet2 = null;
        m_inverse = null;
    }
}
