/*
 * A left-aligned panel that loadImages refills with thumbnails of the order's image files.
 * setWorderInfo must be called before loadImages. loadImages reads the gallery folder from the
 * application properties on every call, so a changed property takes effect on the next load.
 */
package bellarel.image;

import itd.resources.appprop.AppPropertyException;

import java.awt.FlowLayout;
import java.awt.Image;
import java.io.File;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.vms.misha.Messenger;

import bellarel.BellaRelProps;
import bellarel.appprop.impl.dtAppPropertiesManagerFactory;
import bellarel.entities.WOrderInfo;
import bellarel.util.texts;

/**
 * The images of a work order: the files of its folder (named by the order's id) in the photo
 * gallery folder that the bellarelPhotoGallery application property names.
 */
public class ImageBoard extends JPanel
{
	private WOrderInfo worderInfo;

	public ImageBoard()
	{
		super(new FlowLayout(FlowLayout.LEFT));
	}

	public void setWorderInfo(WOrderInfo pInfo) { worderInfo = pInfo; }

	public void loadImages()
	{
		removeAll();
		try {
			String mGallery = dtAppPropertiesManagerFactory.getManager().getProperty(BellaRelProps.BELLAREL_PHOTO_GALLERY).getStringValue();
			// Only names ending in jpg, jpeg, png or gif match, in any letter case. listFiles
			// returns null when the folder is missing, which leads to the same no-images label as
			// an empty folder.
			File[] mFiles = new File(mGallery, String.valueOf(worderInfo.getOrderId())).listFiles(f -> f.getName().matches("(?i).*\\.(jpe?g|png|gif)"));
			if (mFiles == null || mFiles.length == 0)
				add(new JLabel(texts.getString("bellarel.ImageBoard.noImages")));
			else {
				// Sorting by path name gives a stable order, for example a.jpg before b.png.
				Arrays.sort(mFiles);
				for (File mFile : mFiles) {
					// Each thumbnail is scaled to 160 pixels wide, and -1 keeps the aspect ratio:
					// a 1600×1200 photo becomes 160×120.
					JLabel mImage = new JLabel(mFile.getName(), new ImageIcon(new ImageIcon(mFile.getPath()).getImage().getScaledInstance(160, -1, Image.SCALE_SMOOTH)), JLabel.CENTER);
					mImage.setVerticalTextPosition(JLabel.BOTTOM);
					mImage.setHorizontalTextPosition(JLabel.CENTER);
					add(mImage);
				}
			}
		} catch (AppPropertyException e) {
			// On a property error the panel stays empty apart from the shown error.
			Messenger.ShowError(e);
		}
		// removeAll and add change the component tree, so revalidate and repaint are needed for
		// the new content to appear.
		revalidate();
		repaint();
	}
}
