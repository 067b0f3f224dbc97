package com.soldalix.palbuilder.webstart.ui.icons;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.PalElement;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.DebugMessageWrapper;
import com.soldalix.palbuilder.webstart.model.EditorFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.ReadmeWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Process-wide cache of icons from the classpath folder com/soldalix/palbuilder/webstart/ui/icons,
 * png tried before gif. Only icons that were found are stored, so a missing name is searched for
 * again on every call.
 */
public class IconCache
{
	private static IconCache instance;

	/** Map of already retrieved icons - key is icon name, value is an instance
	 * of an icon */
	private Map<String, ImageIcon> iconCache;

	/** Default icon for when something to be set is not available */
	private ImageIcon defaultIcon;
	
	private Map<Character, Image> mnemonics;

	/** Creates a new instance of IconCache. */
	private IconCache()
	{
		iconCache = new HashMap<>();
		// The default icon is read once here. The constructor only runs inside getInstance, under
		// its lock.
		defaultIcon = new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/default.png"));
		mnemonics = new HashMap<>();		
	}

	/**
	 * Get an instance of the icon cache
	 */
	public static synchronized IconCache getInstance()
	{
		// Lazy creation inside a synchronized method, so only one instance is ever built.
		if (null == instance)
		{
			instance = new IconCache();
		}
		return instance;
	}

	/**
	 * If the gray version of icon 'name' has not already been retrieved once,
	 * create it from the normal icon, store it in cache, and return it. If
	 * already retrieved, just return the cached version.
	 *
	 * Note, it is the caller's responsibility to handle the case where
	 * the return is <code>null</code>.
	 *
	 * @param name      Name of the icon to retrieve
	 *
	 * @return Icon    Returns the grayed icon image if found, otherwise <code>null</code>
	 */
	public synchronized ImageIcon getGray(String name)
	{
		// create a unique name for the gray version of the icon
		String key = new StringBuilder(name).append("#gray").toString();

		// try looking it up
		ImageIcon icon = iconCache.get(key);

		// if not found, get it from non-gray, filter it, and cache it
		if (null == icon)
		{
			// The plain icon is fetched and cached under 'name' first. The gray copy is stored
			// under 'name#gray' ("save" and "save#gray"), so both versions share one map without
			// clashing.
			icon = get(name);
			if (null != icon)
			{
				icon = new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
				iconCache.put(key, icon);
			}
		}

		return icon;
	}
	
	public synchronized ImageIcon getTeamAvatar(String key)
	{
		ImageIcon icon = getAvatar(key);
		if (icon == null)
		{
			// Falls back to "avatar/a" when the key has no avatar; the result can still be null.
			icon = getAvatar("a");
		}
		return icon;
	}
	
	public synchronized ImageIcon getAvatar(String key)
	{
		// Keys without the "avatar/" prefix are cut to their first character, lower-cased: "Bob"
		// becomes "avatar/b". An empty key throws from charAt(0) and a null key throws from
		// startsWith.
		if (!key.startsWith("avatar/"))
		{
			key = "avatar/" + key.toLowerCase().charAt(0);
		}
		
		ImageIcon icon = iconCache.get(key);

		// try retrieving it (non-gray) and caching it
		if (null == icon)
		{
			icon = get(key);
			if (null != icon)
			{
				iconCache.put(key, icon);
			}
		}
		
		return icon;
	}

	/**
	 * If the icon 'name' has not already been retrieved once, attempt to
	 * load it, store it in cache, and return it. If already retrieved, don't
	 * load it, just return the cached version.
	 *
	 * Note, it is the caller's responsibility to handle the case where
	 * the return is <code>null</code>.
	 *
	 * @param name		Name of the icon to retrieve
	 * @param gray		Should the icon be grayed?
	 *
	 * @return	Icon	Returns the icon image if found, otherwise <code>null</code>
	 */
	public synchronized ImageIcon get(String name, boolean gray)
	{
			return (gray) ? getGray(name) : get(name);
	}

	/**
	 * If the icon 'name' has not already been retrieved once, attempt to
	 * load it, store it in cache, and return it. If already retrieved, don't
	 * load it, just return the cached version.
	 *
	 * Note, it is the caller's responsibility to handle the case where
	 * the return is <code>null</code>.
	 *
	 * @param name		Name of the icon to retrieve
	 *
	 * @return	Icon	Returns the icon image if found, otherwise <code>null</code>
	 */
	public synchronized ImageIcon get(String name)
	{
		// try looking it up
		ImageIcon icon = iconCache.get(name);

		// if not found, get it, cache it, then return it
		if (null == icon)
		{
			// try retrieving it as a png image first
			try
			{
				// For a missing resource getResource gives null and the ImageIcon constructor
				// throws. The catch leaves icon null, so the gif is tried next.
				icon = new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/" + name + ".png"));
			}
			catch (Throwable ignored) {}

			// if the png file was not found, try a gif
			if (null == icon)
			{
				try
				{
					icon = new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/" + name + ".gif"));
				}
				catch (Throwable ignored) {}
			}

			// if we found the icon (either png or gif), cache it
			if (null != icon)
			{
				iconCache.put(name, icon);
			}
		}

		return icon;
	}

	/**
	 * Reads the image 'name' (png first, then gif) directly from the resources,
	 * without caching it.
	 *
	 * Note, it is the caller's responsibility to handle the case where
	 * the return is <code>null</code>.
	 *
	 * @param name		Name of the image to retrieve
	 *
	 * @return	Image	Returns the image if found and readable, otherwise <code>null</code>
	 */
	public Image getImageFromStream(String name)
	{
		// The gif is only opened when no png resource exists. Nothing read here is cached.
		InputStream is = getClass().getResourceAsStream("/com/soldalix/palbuilder/webstart/ui/icons/" + name + ".png");
		if (is == null)
		{
			is = getClass().getResourceAsStream("/com/soldalix/palbuilder/webstart/ui/icons/" + name + ".gif");
		}
		
		if (is != null)
		{
			try
			{
				// ImageIO.read returns null for a format it cannot read, so null can come back
				// even when the resource exists. An IOException also ends in null.
				return ImageIO.read(is);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the default icon
	 *
	 * @return ImageIcon
	 */
	public ImageIcon getDefaultIcon()
	{
		return defaultIcon;
	}
	
	/**
	 * Returns the (non-gray) icon for file 'file'.
	 *
	 * @param file		File to retrieve the icon for
	 *
	 * @return	Icon	Returns the icon image if found, otherwise the default icon
	 */
	public ImageIcon get(PalFile file)
	{
		return get(file, false);
	}
	
	public ImageIcon get(PalElement file)
	{
		// The first matching branch wins. Any other element gets the "empty" icon, which is null
		// if that resource does not exist.
		if (file instanceof PalFile)
		{
			return get((PalFile) file, false);
		}
		else if (file instanceof Dataset)
		{
			return get("dataset");
		}
		else if (file instanceof Dataview)
		{
			return get("dataview");
		}
		else if (file instanceof DataList)
		{
			return get("datalist");
		}
		else if (file instanceof Data)
		{
			return get("data");
		}
		else
		{
			return get("empty");
		}
	}

	/**
	 * Returns the icon for file 'file', chosen by its file type, pal type
	 * and file extension. Icons are loaded and cached by name.
	 *
	 * @param file		File to retrieve the icon for
	 * @param gray		Whether the icon should be grayed
	 *
	 * @return	Icon	Returns the icon image if found, otherwise the default icon
	 */
	public ImageIcon get(PalFile file, boolean gray)
	{
		FileType type = FileType.getFileType(file);
		EditorFile editorFile = FileType.getEditorFile(file);
		ImageIcon icon;
		
		switch (type)
		{
			case WORKFLOW:
				// The workflow type name is used with whitespace turned into '-' and its case
				// kept: "Two Step" looks up "workflow-Two-Step". If that icon is absent, the
				// fallback below applies.
				icon = get("workflow-" + editorFile.getWorkflowType().getName().replaceAll("\\s", "-"), gray);
				break;

			case DOCUMENT:
				// Only the trailing letters are compared, ignoring case, so "x.PDF" counts as pdf.
				if (file.getFilename().toLowerCase().endsWith("pdf"))
				{
					icon = get("document-pdf", gray);
				}
				else
				{
					icon = get("document", gray);
				}				
				break;

			case ATTACHMENT:
				// Tested top to bottom and the first extension match picks the icon. Unmatched
				// names get "att-default".
				if (file.getFilename().toLowerCase().endsWith("pdf"))
				{
					icon = get("att-pdf", gray);
				}
				else if (file.getFilename().toLowerCase().endsWith("odt"))
				{
					icon = get("att-writer", gray);
				}
				else if (file.getFilename().toLowerCase().endsWith("odp"))
				{
					icon = get("impress", gray);
				}
				else if (file.getFilename().toLowerCase().endsWith("ppt") || file.getFilename().toLowerCase().endsWith("pptx"))
				{
					icon = get("ppoint", gray);
				}
				else if (file.getFilename().toLowerCase().endsWith("ods"))
				{
					icon = get("att-calc", gray);
				}
				else if (file.getFilename().toLowerCase().endsWith("doc") || file.getFilename().toLowerCase().endsWith("docx") || file.getFilename().toLowerCase().endsWith("rtf"))
				{
					icon = get("att-word", gray);
				}
				else if (file.getFilename().toLowerCase().endsWith("xls") || file.getFilename().toLowerCase().endsWith("xlsx"))
				{
					icon = get("att-excel", gray);
				}
				else if (file.getFilename().toLowerCase().endsWith("zip"))
				{
					icon = get("att-zip", gray);
				}
				else
				{
					icon = get("att-default", gray);
				}
				break;

			default:
				// Transaction files use "<typeName>-tx". Other files use the pal type description
				// with whitespace dashed: type name "form" with description "Sign Off" gives
				// "form-Sign-Off".
				if ("palTypeTransaction".equals(file.getPalType()))
				{
					icon = get(type.getTypeName() + "-tx", gray);
				}
				else
				{
					String palTypeName = FileType.getPalTypeDescription(file.getPalType());
					if (null != palTypeName)
					{
						icon = get(type.getTypeName() + "-" + palTypeName.replaceAll("\\s", "-"), gray);
					}
					else
					{
						// With no description, icon stays null so that the plain type-name icon is
						// tried next.
						icon = null;
					}
				}

				if (null == icon)
				{
					// Just get the default icon for that type
					icon = get(type.getTypeName(), gray);
				}
		}
		
		// Reached only when no icon was found above. Readme and debug wrappers get their own icons
		// only in that case.
		if (null == icon)
		{
			// Didn't find one, use the default icon for the type
			if (file instanceof ReadmeWrapper)
			{
				icon = get("readme", gray);
			}
			else if (file instanceof DebugMessageWrapper)
			{
				icon = get("debug", gray);
			}
			else
			{
				icon = get(type.getTypeName(), gray);
			}
		}
		
		// This method never returns null.
		return (null == icon) ? defaultIcon : icon;
	}
	
	/**
	 * Draws a 12x12 badge per character: a gray outline, yellow fill and the character in 10-point
	 * black monospace at x=3, baseline y=9. Each character is drawn once and then served from the
	 * map.
	 */
	public Image getMnemonicImage(char mnemonic)
	{
		Image image = mnemonics.get(mnemonic);
		
		if (image == null)
		{
			BufferedImage canvas = new BufferedImage(12, 12, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = canvas.createGraphics();
			
			g.setColor(new Color(128, 128, 128, 255));
			// The closed outline runs along the outermost pixels 0 and 11. The fill below starts
			// at 1 so that the outline stays visible.
			g.drawPolyline(new int[] { 0, 11, 11, 0, 0 }, new int[] { 0, 0, 11, 11, 0 }, 5);
			g.setColor(Color.YELLOW);
			g.fillPolygon(new int[] { 1, 11, 11, 1 }, new int[] { 1, 1, 11, 11 }, 4);
			g.setColor(Color.BLACK);
			g.setFont(Font.decode("monospaced-plain-10"));
			g.drawString(Character.toString(mnemonic), 3, 9);
			
			mnemonics.put(mnemonic, canvas);
			image = canvas;
		}
		
		return image;
	}
}
