package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.UUID;

/**
 * One masking run: the task it belongs to and the source and target connections.
 */
public record MaskingRequest(UUID taskId, UUID sourceId, UUID targetId) {
}
