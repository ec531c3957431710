/*
 * Holds nine ByteBuilder fields, each created empty by the constructor. describeD and describeE
 * return the current text of the buffer inside regD and regE, so they show whatever content has
 * been added to those two builders so far.
 */
package app.text;

public class RegisterBank2
    extends BaseConfig
{
    public ByteBuilder regA;
    public ByteBuilder regB;
    public ByteBuilder regC;
    public ByteBuilder regD;
    public ByteBuilder regE;
    public ByteBuilder regF;
    public ByteBuilder regG;
    public ByteBuilder regH;
    public ByteBuilder regI;

    public RegisterBank2()
    {
        regA = new ByteBuilder();
        regB = new ByteBuilder();
        regC = new ByteBuilder();
        regD = new ByteBuilder();
        regE = new ByteBuilder();
        regF = new ByteBuilder();
        regG = new ByteBuilder();
        regH = new ByteBuilder();
        regI = new ByteBuilder();
    }

    public String describeD()
    {
        return regD.buffer.toString();
    }

    public String describeE()
    {
        return regE.buffer.toString();
    }

}
