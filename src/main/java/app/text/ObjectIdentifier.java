package app.text;

public class ObjectIdentifier extends BaseCodec
{
	public String value;

	public ObjectIdentifier() {
		offset = 6;
	}

	@Override
	public void onComplete()
	{
		// gjenstående lengde
		int remaining = length;

		// hvis lengde er 0
		if (remaining == 0) throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 162, 15, 86));

		// ObjectIdentifier er en rekke med komponenter, hver av dem lagret i eget element
		// Vi har satt opp et array for opplagring av max 255 komponenter

		// rekke for opplagring av komponentene
		int[] oid = new int[255];

		// lengde (antall komponenter), plass 0 fylles inn nedenfor
		int count = 1;

		for (int i = 0;  remaining > 0;  count++) {
			int value = 0, closest;
			do {
				// komponenten kan ikke fortsette forbi oppgitt lengde
				if (remaining <= 0) throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 177, 40, 4));

				// hent neste (natural order)
				closest = super.value[i++] & 0xff;

				// value er gradvist akkumulert, 7 bit om gangen
				if ((0xfe000000 & value) != 0) throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 177, 40, 4));
				value = (value << 7) + (closest & ~0x80);
				remaining--;

				// ferdig med current
			} while ((closest & 0x80) != 0);

			// sjekker at det er rom for denne
			if (count == oid.length) throw new ProtocolException(null, 446, StringDecoder.unscrambleString("", 217, 32, 2) + "" + StringDecoder.unscrambleString("", 249, 19, 68));

			// legg denne til
			oid[count] = value;
		}

		// kutt ned til faktisk antall
		int[] trimmed = new int[count];
		System.arraycopy(oid, 0, trimmed, 0, count);
		oid = trimmed;

		// første komponent koder de to første (X*40 + Y)
		int n = oid[1];
		oid[0] = Math.min(n / 40, 2);
		oid[1] = n - oid[0] * 40;

		// lager tekst rep.
		StringBuffer buf = new StringBuffer();
		for (int i = 0;  i < count;  i++) {

			// hent ut current og skriv ut som usignert
			long value = oid[i] & 0xffffffffL;
			buf.append(value);

			// punktum mellom komponentene
			if (i < count-1) {
				buf.append('.');
			}
		}

		// ok, sett opp tekst objekt.
		this.value = buf.toString();
	}

	@Override
	public void writeTo(BitWriter out)
	{
		int[] oid = BitWriter.encodeDotted(value);

		// skriv dem ut
		out.writeInteger(oid, 6);
	}
}
