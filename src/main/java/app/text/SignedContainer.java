/*
 * Parses and verifies a DER-encoded signed message whose results stay on the object. parse reads a
 * version, unwraps the signed content, keeps any embedded certificates, extracts a digest naming
 * the signer certificate, builds one SignerInfo per signer entry and decodes an optional attribute
 * set into certificates. It then picks the embedded certificate matching the digest, checks it
 * against the built-in bytes in sessionKey (or uses sessionKey itself), verifies the signature
 * over the signed text, and requires the signer sources to equal expectedIds in count and order.
 * records and expectedIds are read as inputs, while digest, signers and certificates are reset by
 * each parse, and every rejection raises ProtocolException.
 */
package app.text;

import java.util.Iterator;
import java.util.Vector;

public class SignedContainer {
  /**
   * Record name looked up in both records and the decoded certificates; assigned once in the
   * static block.
   */
  public static final String defaultKey;

  static {
    defaultKey=StringDecoder.unscrambleString("",0,20,19);
  }
  public String headerTag;
  public Vector expectedIds;
  public String passphrase;
  public Vector signers;
  public Vector certificates;
  public Vector items = new Vector();
  public Vector records;
  public String digest;
  /**
   * Built-in certificate bytes: the reference that an embedded certificate is compared with, and
   * the signing certificate when no embedded one matches the digest.
   */
  public byte[] sessionKey = TrustedCertificate.data;

  /**
   * All lists start empty, so with no records the record comparison in parse is skipped, and with
   * no expectedIds only a message without signers passes.
   */
  public SignedContainer()
    { new Vector();
      records=new Vector();
      headerTag=StringDecoder.unscrambleString("", 20,4,19);
      passphrase="";
      digest="";
      signers=new Vector();
      certificates=new Vector();
      expectedIds=new Vector();
    }

  /**
   * Runs the bytes through a fresh Base64Decoder and returns its trimmed value.
   */
  public static String bytesToString(byte[] bytes)
    { Base64Decoder decoder;

      decoder=new Base64Decoder();
      decoder.decode(bytes);

      return(decoder.trimmedValue());
    }

  /**
   * Linear search comparing each element's name with key; returns the first match, or null for an
   * empty list or no match.
   */
  public final CertRecord findRecord(Vector records,String key)
    { CertRecord current;
      Iterator m;

      m= records.iterator();
      while(m.hasNext()){

        current=(CertRecord)m.next();
        if (current.name.equals(key))
          return(current);
        }

      return(null);
    }

  public void parse(byte[] data)
    { DerReader message;
      int version;
      CertRecord contentRecord,expectedRecord;
      int index;
      int index2;
      int position;
      DerReader signedData;
      String identifier;
      byte[] content;
      DerReader signedContent;
      byte[] headerBlob;
      byte[] authBlob;
      byte[] signText;
      Vector certificateList;
      byte[] row;
      DerReader signCol;
      byte[] cellData;
      DerReader fill;
      DerReader signer,signerField;
      SignerInfo signerInfo;
      int tag;
      int flag;
      String encoding;
      InflateStream inflater;
      byte[] certificateValue;
      CertificateHolder certificateHolder;
      AttributeSet certificateAttributes;
      SigningHeader header;
      SignatureKey sessionId;
      CryptoContext holder;
      byte[] matchingCertificate;
      SignedData sigBlob;
      byte[] generatedDigest;
      CryptoContext reference;
      String appVersion;

      // Cleared first so that signers and certificates from an earlier call never mix with this
      // message.
      digest="";
      signers=new Vector();
      certificates=new Vector();

      message=new DerReader(data);
      message.rereadParts();
      // Only version 0 continues; 1, 2, 3, 5 and 6 each have their own message, and any other
      // value has its number appended.
      version=message.elementAt(0).readInteger();

      switch(version){

        case 0:
          break;
        case 1:
          appVersion=StringDecoder.unscrambleString("",203,28,7);
          throw(new ProtocolException(null,280,appVersion));
        case 2:
          appVersion=StringDecoder.unscrambleString("",231,24,22);
          throw(new ProtocolException(null,280,appVersion));
        case 3:
          appVersion=StringDecoder.unscrambleString("",255,15,40);
          throw(new ProtocolException(null,280,appVersion));
        case 5:
          appVersion=StringDecoder.unscrambleString("",270,21,110);
          throw(new ProtocolException(null,280,appVersion));
        case 6:
          appVersion=StringDecoder.unscrambleString("",291,20,17);
          throw(new ProtocolException(null,280,appVersion));
        default:
          appVersion=StringDecoder.unscrambleString("",178,25,23);
          throw(new ProtocolException(null,280,appVersion + version));
        }

      // Exactly two top-level elements are required: the version and the wrapper around the signed
      // data.
      if (message.count() != 2)
       throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",311,29,16)));

      signedData=message.elementAt(1).elementAt(0);
      identifier=signedData.elementAt(0).toOidString();
      content=signedData.elementAt(1).copy().data;

      // The content type identifier must equal one fixed OID, or the mismatching OID is reported.
      if (!(identifier.equals(StringDecoder.unscrambleString("",340,20,41))))
        throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",360,22,113) + identifier));

      signedContent=new DerReader(content);
      // After entering, the first three children are the signed text, the header and the signature
      // bytes; a fourth child, when present, holds certificates whose raw bytes are kept in
      // certificateList.
      signedContent.enter();
      signText=signedContent.elementAt(0).data;
      headerBlob=signedContent.elementAt(1).data;
      authBlob=signedContent.elementAt(2).data;
      certificateList=new Vector();
      if (signedContent.count() == 4) {
        signCol=new DerReader(signedContent.elementAt(3).data);

      signCol.rereadParts();
      signCol= signCol.elementAt(0);

      for (index=0; index < signCol.count(); index++)
        certificateList.add(signCol.elementAt(index).data);
      }

      row=signText;
      fill=new DerReader(row);
      fill.rereadParts();
      // A leading element tagged 160 is optional; for children tagged [160, 161, ...] index
      // becomes 1, otherwise 0.
      index=(fill.findByTag(160) != null)?1:0;

      // Tag 161 carries compressed data that is inflated into digest, and tag 162 carries raw
      // bytes stored as hex; any other tag rejects the message.
      if (fill.elementAt(index).tag == 161){
        inflater=new InflateStream();
        cellData=fill.elementAt(index).elementAt(0).data;
        inflater.readValue(cellData, 0);
        if (!inflater.complete)
          throw(new ProtocolException(null,447,StringDecoder.unscrambleString("",0,13,1)));
        digest=CryptoUtil.inflateToString(inflater,false,false);
        }
      else { if (fill.elementAt(index).tag == 162){
        cellData=fill.elementAt(index).elementAt(0).readBytes();
        encoding=AsciiCodec.CHARSET;
        digest=CryptoUtil.hexOf(cellData);
        }
      else throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",414,18,89)));
      }
     // Steps past the digest element and the following element, leaving index on the signer list.
     index++;
     bytesToString(fill.elementAt(index).data);
     index++;

      // index2 remembers the signer list position because index is reused as the loop counter.
      index2=index;

      int length=fill.elementAt(index2).count();
      for (index=0;index<length; index++){

          signerInfo=new SignerInfo();

        signer=new DerReader(fill.elementAt(index2).elementAt(index).data);
        signer.rereadParts();
        row=signer.elementAt(0).data;

        signerField=new DerReader(row);
        signerField.rereadParts();

        header=new SigningHeader();
        header.readFrom(signerField.elementAt(0).data,0);

        // The key is built from the decoded header plus the next three fields of the signer's
        // first child, and later compared with expectedIds.
        sessionId=new SignatureKey(header,signerField.elementAt(1).readBytes(),signerField.elementAt(2).readBytes(),signerField.elementAt(3).copy().data);
        signerInfo.source=sessionId;
        flag=signer.elementAt(1).tag;

        // The second element's tag selects the kind: 128 gives 0, 130 gives 2, and 161 gives 1
        // with a label and an optional integer offset.
        switch(flag){

          case 128:
            signerInfo.kind=0;
            break;

          case 161:
            signerInfo.kind=1;
            signerField=signer.elementAt(1);
            signerField.enter();
            signerInfo.label=bytesToString(signerField.elementAt(0).data);
            if(signerField.count() == 2)
              signerInfo.offset= signerField.elementAt(1).readInteger();
            break;

          case 130:
            signerInfo.kind=2;
            break;

          default:
            throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",700,18,110)));
          }

        bytesToString(signer.elementAt(2).data);

          // Elements from position 3 onward are optional; each one tagged 161 replaces target with
          // a freshly loaded AttributeSet, so the last one wins.
          for (position=3; position < signer.count(); position++){
          if (signer.elementAt(position).tag == 160)
            bytesToString(signer.elementAt(position).elementAt(0).data);
          else if (signer.elementAt(position).tag == 161)
            { signerInfo.target=new AttributeSet();
              signerInfo.target.load(signer.elementAt(position).elementAt(0).data);
              }
          }

          signers.add(signerInfo);
      }
     certificates.clear();
      // The element after the signer list, if present, holds attributes decoded into certificates.
      index2++;

      if (fill.count() > index2){
        certificateAttributes=new AttributeSet();
        certificateAttributes.load(fill.elementAt(index2).elementAt(0).data);
        certificates= CryptoUtil.decodeAttributes(certificateAttributes);
      }

      // Only when records holds a defaultKey entry must certificates hold one too, with identical
      // bytes.
      contentRecord=findRecord(this.records,this.defaultKey);
      if (contentRecord != null) {
          expectedRecord=findRecord(certificates,this.defaultKey);
          if (expectedRecord == null)
            throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",432,22,117)));
          if (!(ByteBuilder2.bytesEqual(contentRecord.data,expectedRecord.data)))
            throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",432,22,117)));

          }

      // look for the embedded certificate that belongs to the signer identifier
      certificateValue=null;
      // A 40-character digest is matched against the hex HMAC of a certificate's public key bits;
      // any other length is compared with the hex of its encoded subject name.
      for (tag=0; tag < certificateList.size(); tag++) {
        try
          { certificateValue=(byte[])certificateList.get(tag);

            sigBlob=new SignedData();
            certificateHolder=new CertificateHolder();

            sigBlob.decode(certificateValue);
            CryptoUtil.fillCert(certificateHolder,certificateValue);

          if (digest.length() == 40)
            { generatedDigest= HmacHelper.hmac(StringDecoder.unscrambleString("",454,4,28),CryptoUtil.publicKeyBits(certificateValue));

              if (CryptoUtil.hexOf(generatedDigest).equals(digest))
                break;
              }

            else if (CryptoUtil.sameDigest(CryptoUtil.hexOf(CryptoUtil.toCertificate(certificateValue).getSubjectX500Principal().getEncoded()),digest))
              break;
            }

          catch (Exception cause)
             { }

          // Reached after a failed match or a caught exception, so certificateValue is non-null
          // after the loop only when a break fired.
          certificateValue=null;
          }

      // an embedded certificate must match, or be issued by, the built-in one
      if (certificateValue != null)
        {
          // When the summaries differ, the certificate text must contain a fixed marker and its
          // alias must equal the built-in summary; otherwise the message is rejected.
          matchingCertificate=sessionKey;
          try
           { holder=new CryptoContext(9,certificateValue,"","",DefaultData.EMPTY_BYTES ,"");
             reference=new CryptoContext(9,matchingCertificate,"","",DefaultData.EMPTY_BYTES ,"");

             if (!(CryptoUtil.sameBytes(holder.getSummary(),reference.getSummary())))
               if (holder.getText().contains(StringDecoder.unscrambleString("",543,17,59))){
                 if (!(CryptoUtil.sameBytes(holder.getAlias(),reference.getSummary())))
                   throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",610,50,13)));
                 }
               else throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",560,50,50)));
            }
          catch (Exception cause)
            { throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",660,40,48))); }
          }
        else certificateValue=this.sessionKey;

      // After the fallback to sessionKey this fails only when sessionKey itself is null.
      if (certificateValue == null)
        throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",458,62,13)));

      header=new SigningHeader();
      header.decode(headerBlob);

      // The signature is checked with the chosen certificate; ProtocolException is rethrown as is
      // and any other exception is wrapped in one.
      holder=new CryptoContext(9,certificateValue,"","",DefaultData.EMPTY_BYTES ,"");

      try {
            CryptoUtil.verifySignature(authBlob,signText,header,holder);
          }
      catch (ProtocolException cause){
          throw(cause);

          }
      catch (Exception cause){
          throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",520,23,105)));
          }

      // A count mismatch is reported separately from a mismatch at a given index.
      if (signers.size() == expectedIds.size()) {
          for (index=0; index < signers.size(); index++){
            signerInfo=(SignerInfo)signers.get(index);
            if (!signerInfo.source.equals(expectedIds.get(index)))
              throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",398,16,29)));
            }
          }
        else throw(new ProtocolException(null,280,StringDecoder.unscrambleString("",382,16,70)));
    }
}
