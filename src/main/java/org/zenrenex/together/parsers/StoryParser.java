/*
 * Parses an XML stream into Story objects using DOM. The method reads each story element's direct
 * children by tag name, case-insensitively, and copies their trimmed text into a new Story. It
 * resolves species titles against a supplied species list. The whole document is built in memory
 * first. Any failure is printed and swallowed. The result is null when there is no stream or
 * parsing fails before the root is read. It is a partial list if an exception occurs midway.
 */
package org.zenrenex.together.parsers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.entities.Story;

public class StoryParser {
	private static final String STORY = "story";
	private static final String TITLE = "title";
	private static final String ORIGINAL_AUTHOR = "original_author";
	private static final String PUBLICATION_DATE = "publication_date";
	private static final String URL = "url";
	private static final String HERO_IMAGE_URL = "hero_image_url";
	private static final String HERO_IMAGE_CAPTION = "hero_image_caption";
	private static final String BODY = "body";
	private static final String SPECIES = "species";

	/**
	 * Returns one Story per story element, in document order. allSpecies must be non-null whenever
	 * a species element holds title children, because it is iterated without a check.
	 */
	public static ArrayList<Story> getStories(InputStream storystream,
			ArrayList<Species> allSpecies)

	{
		// Stays null until a document root is obtained, so null tells the caller that no stream
		// was given or that parsing failed early.
		ArrayList<Story> mLstories = null;
		Document dom;
		Element docEle;
		if (storystream != null) {
			try {
				DocumentBuilderFactory dbf = null;

				dbf = DocumentBuilderFactory.newInstance();

				// keep external entities out where the parser supports it
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
				}

				DocumentBuilder db = null;

				db = dbf.newDocumentBuilder();

				// Malformed XML or a read error throws here and is caught below, leaving the
				// result null.
				dom = db.parse(storystream);

				docEle = dom.getDocumentElement();

				if (docEle != null) {
					mLstories = new ArrayList<Story>();
					// Matches story elements at any depth below the root, not only its direct
					// children.
					NodeList storyNodes = docEle.getElementsByTagName(STORY);
					if (storyNodes != null && storyNodes.getLength() > 0) {

						for (int i = 0; i < storyNodes.getLength(); i++) {
							Node storyNode = storyNodes.item(i);

							if (storyNode != null) {
								Story story = new Story();

								NodeList storyParticulars = storyNode
										.getChildNodes();
								if (storyParticulars != null
										&& storyParticulars.getLength() > 0) {
									// Only direct children are examined. Text and whitespace nodes
									// match no tag and are skipped. A repeated tag overwrites the
									// earlier value.
									for (int j = 0; j < storyParticulars
											.getLength(); j++) {
										Node storyParticular = storyParticulars
												.item(j);
										// Names compare case-insensitively, so Title and TITLE
										// both set the title.
										if(storyParticular.getNodeName().equalsIgnoreCase(TITLE))
											{
											story.setmTitle(storyParticular.getTextContent().trim());
											}
											
										if(storyParticular.getNodeName().equalsIgnoreCase(ORIGINAL_AUTHOR))
											{
											story.setmOriginalAuthor(storyParticular.getTextContent().trim());
											}
										if(storyParticular.getNodeName().equalsIgnoreCase(PUBLICATION_DATE))
											story.setmPublicationDate(storyParticular.getTextContent().trim());
										
										if(storyParticular.getNodeName().equalsIgnoreCase(URL))
											story.setmUrl(storyParticular.getTextContent().trim());
											
										if(storyParticular.getNodeName().equalsIgnoreCase(HERO_IMAGE_URL))
											story.setmHeroImageUrl(storyParticular.getTextContent().trim());
										if(storyParticular.getNodeName().equalsIgnoreCase(HERO_IMAGE_CAPTION))
											story.setmHeroImageCaption(storyParticular.getTextContent().trim());
										if(storyParticular.getNodeName().equalsIgnoreCase(BODY))
											{
											story.setmBody(storyParticular.getTextContent().trim());
											}
											// The title tag is reused inside species, but those
											// titles are not direct children of the story, so they
											// never reach the story title check above.
											if(storyParticular.getNodeName().equalsIgnoreCase(SPECIES))
											{
												Element ele=(Element)storyParticular;
												NodeList speciesNodes = ele.getElementsByTagName(TITLE);
												if (speciesNodes != null && speciesNodes.getLength() > 0) {
													HashSet<Species> lstSpecies=new HashSet<Species>();//list of species in a story should be unique
													for (int k = 0; k < speciesNodes.getLength(); k++) {
														Node speciesParticular = speciesNodes.item(k);
														String speciesName=speciesParticular.getTextContent().trim();
														
														//check for each species
														for(int l=0;l<allSpecies.size();l++)
														{
															Species species=allSpecies.get(l);
															// A species matches by case-insensitive name only
															// when its portrait key is non-empty. For example,
															// "penguin" matches a Species named "Penguin" with a
															// key, but not one with an empty key. Duplicates
															// collapse only as far as Species equality allows.
															if(species.getName().equalsIgnoreCase(speciesName) && !species.getPortraitKey().isEmpty())
															{
																lstSpecies.add(species);
															}
														}
													}
													// Set only when the species element has title
													// descendants. The set may still be empty if no name
													// matched, and a later species element replaces it.
													story.setmSpeciesList(lstSpecies);
													}
												}
										}
									}

								// A Story is added even if none of its children matched, so its
								// unset fields keep their defaults.
								mLstories.add(story);

							}
						}

					}
				}
			} catch (Exception e) {
				// Errors are only printed, and whatever list was built so far is returned.
				e.printStackTrace();
			}
		}

		return mLstories;
	}
}
