/*
 * Closes the document readers of the source and target tree components of a TreeMapper when the
 * window element this resource is attached to is disposed. The resource is created with the span
 * WHEN_ACTIVE.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.io.IOException;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

public class DataFileResource extends AbstractWindowElementResource {
	private final TreeMapper treeMapper;

	public DataFileResource(TreeMapper treeMapper) {
		super(WindowElementStateSpan.WHEN_ACTIVE);
		this.treeMapper = treeMapper;
	}

	@Override
	public void dispose(WindowElement element) {
		closeReader(treeMapper.m_sourceTreeComponent);
		closeReader(treeMapper.m_targetTreeComponent);
	}

	/**
	 * A missing component or reader is skipped. An IOException from close is printed, not thrown,
	 * so a failure on the source reader still lets dispose go on to close the target reader.
	 */
	private void closeReader(TreeComponent treeComponent) {
		try {
			if (treeComponent != null && treeComponent.m_DocReader != null) {
				treeComponent.m_DocReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
