/*
 * Holds two seed lists, each starting with one fresh random 8-byte ByteSequence: currentSlot in
 * slots and spareSlot in spareSlots. salt comes from BaseSession.DEFAULT_SALT.
 */
package app.text;

import java.util.Vector;

public class SeedRotator {
   public Vector slots;
   
   public Vector spareSlots;
   
   public ByteSequence currentSlot = null;
   
   public ByteSequence spareSlot = null;
   
   public byte[] salt;

   public SeedRotator() {
      this.slots = new Vector();
      this.spareSlots = new Vector();
      this.currentSlot = null;
      this.spareSlot = null;
      this.salt = BaseSession.DEFAULT_SALT;
      // Each call to newSeed draws new random bytes, so the current and spare seeds are generated
      // independently.
      this.currentSlot = newSeed();
      this.spareSlot = newSeed();
      this.slots.add(this.currentSlot);
      this.spareSlots.add(this.spareSlot);
   }

   public final ByteSequence newSeed() {
      // Генерируем случайный байтовый массив размером 8 байт
      byte[] rawBytes = SecureRandomSource.randomBytes(8);

      // Создаем ByteSequence из сгенерированных байтов
      ByteSequence seed = new ByteSequence(rawBytes);

      return seed;
   }
}
