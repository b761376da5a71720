/*
 * Reruns the cutting on its fragment once the cut settings dialog reports changed sources.
 */
package app.dialog;

class FrameSourceListener implements CutSettingsDialog.SourcesChangedListener {
  final CuttingFragment fragment;

  FrameSourceListener(CuttingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSourcesChanged() {
    fragment.performCutting();
  }
}
