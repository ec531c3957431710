/*
 * Parses certificate data given as raw bytes, as a file path (format 11) or as armoured text, then
 * orders the resulting entries into an issuer chain. setKeyEntry strips any header and footer
 * markers, parses the body with CipherRecordLayer, appends one FieldInfo per certificate to the
 * shared entries list and reorders that list using takeChainNeighbor. findParameters later picks
 * one entry by host name or hash and fills a SecurityParameters from it. Along the way it sets the
 * currentAlias and certBytes fields.
 */
package app.text;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * Loads entries from raw, armoured or file data and orders them by issuer.
 */
public class SignatureLoader extends KeyStoreImpl {
  /**
   * Removes and returns the first element of v that links to entry. With aAfter true, that
   * element's alias equals entry's issuer. With aAfter false, that element's issuer equals entry's
   * alias. It returns null when nothing matches, leaving v unchanged.
   */
  public final FieldInfo takeChainNeighbor(FieldInfo entry, Vector v, boolean aAfter) {
    String alias = aliasOf(entry.data);
    String leftAlias = issuerOf(entry.data);

    if (aAfter) // find the issuer of the entry
    {
      for (int i = 0; i < v.size(); i++) {
        FieldInfo e = (FieldInfo) v.get(i);
        String aAlias = aliasOf(e.data);
        if (leftAlias.equals(aAlias)) {
          v.removeElementAt(i);
          return e;
        }
      }
    } else {
      for (int i = 0; i < v.size(); i++) {
        FieldInfo e = (FieldInfo) v.get(i);
        String aLeftAlias = issuerOf(e.data);
        if (alias.equals(aLeftAlias)) {
          v.removeElementAt(i);
          return e;
        }
      }
    }
    return null;
  }

  @Override
  public void setKeyEntry(int keyFormat, byte[] keyBytes, String entryName) {
    // For format 11 the bytes hold a file path, and the file's contents replace keyBytes before
    // the marker checks below.
    if (keyFormat == 11) {
      String keyFile = AsciiCodec.decode(keyBytes);

      File keysFile = new File(keyFile);
      if (!keysFile.exists()) {
        throw new ProtocolException(null, 303,
            StringDecoder.unscrambleString("", 0, 21, 113) + keysFile.getName() + "");
      }

      try {
        keyBytes = ArmorUtils.readFile(keyFile);
      } catch (Exception e) {
        throw new ProtocolException(null, 305,
            StringDecoder.unscrambleString("", 21, 21, 33) + keysFile.getName() + "");
      }
    }

    byte[] PemBegin = AsciiCodec.toBytes(StringDecoder.unscrambleString("", 42, 21, 44));
    byte[] PemEnd = AsciiCodec.toBytes(StringDecoder.unscrambleString("", 63, 19, 110));
    byte[] data = keyBytes;

    // does the data start with the header marker
    boolean isPem = false;
    if (keyBytes != null && keyBytes.length >= PemBegin.length) {
      isPem = true;
      for (int k = 0; k < PemBegin.length; k++) {
        if (PemBegin[k] != keyBytes[k]) {
          isPem = false;
          break;
        }
      }
    }

    // pem
    if (isPem) {
      int offset = PemBegin.length;
      // Skips carriage returns (13) and line feeds (10) after the header, so offset lands on the
      // first body byte.
      while (offset < keyBytes.length &&
          (keyBytes[offset] == 13 || keyBytes[offset] == 10
          )
          ) offset++;

      // search the footer marker backwards from the end
      int footer = -1;
      // Starts at the last position where the whole footer still fits, so the inner compare never
      // reads past the array.
      int i = keyBytes.length - 1 - (PemEnd.length - 1);
      while (i > -1) {
        if (keyBytes[i] == PemEnd[0]) {
          int k = 1;
          while (k < PemEnd.length && keyBytes[i + k] == PemEnd[k]) k++;
          if (k >= PemEnd.length) {
            footer = i;
            break;
          }
        }

        i--;
      }

      if (footer < 0) {
        throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 82, 50, 4));
      } else {
        // Steps back over the line breaks before the footer so footer ends up on the last body
        // byte. For example, a 10-byte header plus CRLF gives offset 12. A footer at 50 preceded
        // by one LF gives footer 48, so 37 bytes are copied.
        footer--;
        while (footer > -1 && (keyBytes[footer] == 13 || keyBytes[footer] == 10
        )
               ) footer--;
      }

      data = ByteUtil.withTag(1, ByteUtil.copyRange(keyBytes, offset, footer - offset + 1));
    } else if (ByteUtil.isPemText(keyBytes)) {
      String s = AsciiCodec.decode(keyBytes);
      int start = s.indexOf(StringDecoder.unscrambleString("", 132, 35, 90));
      if (start >= 0) {
        int end = s.indexOf(StringDecoder.unscrambleString("", 167, 33, 119), start);
        if (end > start) {
          String b64 = s.substring(start + StringDecoder.unscrambleString("", 200, 35, 0).length(), end);
          b64 = b64.replace("\r", "");
          b64 = b64.replace("\n", "");
          b64 = b64.replace("\t", "");
          b64 = b64.replace(" ", "");
          // If decoding fails, data keeps the original bytes and is handed to the parser
          // unchanged.
          try {
            data = ByteUtil.fromBase64(b64);
          } catch (Exception ignore) {
          }
        }
      }
    }

    CipherRecordLayer keys = new CipherRecordLayer();
    keys.parse(data);
    SequenceEntry seq = keys.buffer.header;
    if (!(seq instanceof Frame)) {
      throw new ProtocolException(null, 271, StringDecoder.unscrambleString("", 235, 38, 29));
    }

    Frame block = (Frame) seq;
    // Each certificate in the parsed frame is appended after any entries already held.
    for (int i = 0; i < block.optionalA.contextTagged.size(); i++) {
      FieldInfo e = new FieldInfo();
      e.data = (CertRecord) block.optionalA.get(i);
      e.alias = aliasOf(e.data);
      entries.add(e);
    }

    // Rebuilds the list as a chain grown from the first entry. Issuers are prepended one by one,
    // then entries issued by the last element are appended. Entries not linked into this chain are
    // not kept once entries is cleared.
    if (entries.size() > 1) {
      Vector tmp = new Vector();
      FieldInfo fi = (FieldInfo) entries.get(0);
      entries.removeElementAt(0);
      tmp.add(fi);

      while ((fi = takeChainNeighbor(fi, entries, true)) != null) {
        tmp.insertElementAt(fi, 0);
      }

      fi = (FieldInfo) tmp.get(tmp.size() - 1);
      while ((fi = takeChainNeighbor(fi, entries, false)) != null) {
        tmp.add(fi);
      }

      entries.clear();
      for (int i = 0; i < tmp.size(); i++) {
        entries.add(tmp.get(i));
      }
    }
  }

  @Override
  public SecurityParameters findParameters(String host, byte[] hashValue) {
    FieldInfo entry = null;

    for (int i = 0; i < entries.size(); i++) {
      FieldInfo e = (FieldInfo) entries.get(i);

      String alias = aliasOf(e.data);

      // An exact or normalised alias match always takes over, so a later one wins. A substring
      // match counts only while no entry has been chosen. With an empty host every entry is chosen
      // in turn, leaving the last one.
      if (!host.equals("")) {
        if (alias.equalsIgnoreCase(host) ||
            ArmorUtils.normalizeName(alias).equalsIgnoreCase(ArmorUtils.normalizeName(host)) ||
            (entry == null &&
                (alias.toLowerCase().indexOf(host.toLowerCase()) > -1 ||
                 ArmorUtils.normalizeName(alias).toLowerCase().indexOf(ArmorUtils.normalizeName(host.toLowerCase())) > -1
                )
            ))
          entry = e;
      } else {
        entry = e;
      }

      byte[] hash = ArmorUtils.hashOf(hashValue);
      byte[] hash2 = ByteUtil.digestOf(e.data.encoded());

      // A digest match on the encoded certificate overrides any name match and ends the search.
      if (ByteBuilder2.bytesEqual(hash, hash2)) {
        entry = e;
        break;
      }
    }

    SecurityParameters result = new SecurityParameters();
    if (entry == null) {
      throw new ProtocolException(null, 272, StringDecoder.unscrambleString("", 286, 34, 57));
    }

    currentAlias = aliasOf(entry.data);

    byte[] hash2 = ByteUtil.digestOf(entry.data.encoded());
    // keyBlock is the digest of the certificate digest, and the same value is kept in certBytes
    // below.
    result.keyBlock = ByteUtil.digestOf(hash2);

    DateCode d = entry.data.sequence.header.optionalB.text;
    Date date = ArmorUtils.parseDate(d.value, d.text);
    result.created = CalendarSettings.formatUtc(date, CalendarSettings.dateTimePattern);

    d = entry.data.sequence.header.optionalB.payload;
    date = ArmorUtils.parseDate(d.value, d.text);
    result.notAfter = CalendarSettings.formatUtc(date, CalendarSettings.dateTimePattern);

    result.chain = listCertificates(entry.data);
    result.issuerName = issuerOf(entry.data);

    result.issuerPrincipal = ArmorUtils.formatField(entry.data.sequence.header.optionalA.payload, true, false);
    result.keyStoreAlias = entry.alias; // alias
    result.keyAlgorithm = getCurveName(entry.data);
    getKeySize(entry.data);
    result.serialNumber = getThumbprint(entry.data);
    result.signatureAlgorithm = ArmorUtils.stringOf(entry.data.sequence.payload.sequence.header);
    result.subjectName = currentAlias;

    result.subjectPrincipal = ArmorUtils.formatField(entry.data.sequence.header.tail.payload, true, false);

    // These fields are read from the certificate digest computed above.
    ArmorUtils.extractField(StringDecoder.unscrambleString("", 273, 3, 32), hash2);
    result.domain = ArmorUtils.extractField(StringDecoder.unscrambleString("", 276, 4, 46), hash2);
    result.alias = ArmorUtils.extractField(StringDecoder.unscrambleString("", 280, 6, 55), hash2);

    typeLabel(entry.data);
    result.label = entry.label;

    certBytes = result.keyBlock;

    return result;
  }
}
