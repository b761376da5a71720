/*
 * Reruns the cutting on its fragment after the length dialog saves its lengths.
 */
package app.dialog;

class LengthListener implements LengthDialog.LengthSaveListener {
  final CuttingFragment fragment;

  LengthListener(CuttingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLengthsSaved() {
    fragment.performCutting();
  }
}
