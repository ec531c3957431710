package app.text;

public class StateWrapper implements Cloneable {
   public ProcessorState data;

   public StateWrapper(ProcessorState data) {
      this.data = data;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return new StateWrapper((ProcessorState)this.data.clone());
   }
}
