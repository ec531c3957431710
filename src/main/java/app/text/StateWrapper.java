/*
 * Cloning wraps the result of state.clone() in a new StateWrapper, and a null state throws
 * NullPointerException.
 */
package app.text;

public class StateWrapper implements Cloneable {
   public ProcessorState state;

   public StateWrapper(ProcessorState data) {
      this.state = data;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return new StateWrapper((ProcessorState)this.state.clone());
   }
}
