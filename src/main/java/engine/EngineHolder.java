package engine;

/** Holds the host engine's receiver of display metrics. */
public class EngineHolder {
    /** Implemented by the host engine. */
    public interface MetricsReceiver {
        void updateDisplayMetrics(int displayId, float width, float height, float density);
    }

    /**
     * Fixed at construction, so a different receiver needs a new holder.
     */
    public final MetricsReceiver metricsReceiver;

    public EngineHolder(MetricsReceiver metricsReceiver) {
        this.metricsReceiver = metricsReceiver;
    }
}
