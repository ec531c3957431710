/*
 * Forwards parser events to the owning BaseFormatter. The write and finish events do nothing when
 * the owner is null or disabled. Text and lines go to the owner's logger when streaming; otherwise
 * the owner's version picks between two writers. A ProtocolException from any of these is passed
 * to the owner's reportFailure instead of propagating.
 */
package app.text;

public class ParserEventAdapter extends ConfigHandler {
   public BaseFormatter owner3;

   @Override
   public void finish2() {
   }

   @Override
   public void reportText(String text) {
      if(this.owner3 != null && this.owner3.enabled) {
         try {
            if(this.owner3.streaming) {
               int level = this.owner3.session.context.getLevel();
               this.owner3.logger.logLevel(text, level);
            } else if(this.owner3.version >= 231) {
               this.owner3.writeModern(text);
            } else {
               this.owner3.writeLegacy(text);
            }
         } catch (ProtocolException e) {
            this.owner3.reportFailure(e);
         } 
      }

   }

   @Override
   public void finish() {
      if(this.owner3 != null && this.owner3.enabled) {
         try {
            this.owner3.flushBuffer();
         } catch (ProtocolException e) {
            this.owner3.reportFailure(e);
         } 
      }

   }

   @Override
   public void reportError(int code, String message) {
      if(this.owner3 != null) {
         // reportError does not check enabled, and the cast requires the owner to be a
         // CipherEngine2, or ClassCastException is thrown.
         CipherEngine2 engine = (CipherEngine2)this.owner3;
         if(engine.listener != null) {
            engine.listener.logEvent(code, message);
         }

      }
   }

   @Override
   public void writeRawLine(String line) {
      if(this.owner3 != null && this.owner3.enabled) {
         try {
            if(this.owner3.streaming) {
               // Exact one-character lines act as markers: "[" ends the logger's document and "{"
               // starts one, and every other line is written with indent 4.
               if("[".compareTo(line) == 0) {
                  this.owner3.logger.endDocument();
               } else if("{".compareTo(line) == 0) {
                  this.owner3.logger.startDocument();
               } else {
                  this.owner3.logger.writeIndented(line, 4);
               }
            } else if(this.owner3.version <= 220) {
               this.owner3.writeCompact(line);
            } else {
               this.owner3.writeStandard(line);
            }
         } catch (ProtocolException e) {
            this.owner3.reportFailure(e);
         } 
      }

   }

   @Override
   public void writeRaw(String value) {
      if(this.owner3 != null && this.owner3.enabled) {
         try {
            this.owner3.writeRawValue(value);
         } catch (ProtocolException e) {
            this.owner3.reportFailure(e);
         } 
      }

   }

   @Override
   public void writeText(String text) {
   }

   @Override
   public void writeNote(String note) {
   }

   public ParserEventAdapter(BaseFormatter owner, Object context) {
      super(owner, context);
      this.owner3 = owner;
   }
}
