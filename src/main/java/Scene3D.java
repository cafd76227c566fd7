/*
 * Holds the race's 3D world as static state. loadScene() reads an M3G file, looks nodes up by user
 * ID, adds lights, wraps each car in its own movable group, hides and copies repeated groups,
 * records their starting translations, and sets scopes. The other methods rely on loadScene()
 * having run first, since until then every node field is null. switchView() then picks the
 * overview or race camera and which cars and button nodes render. setLightIntensity() drives
 * fades, and renderScene() draws the world into a MIDP Graphics each frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

class Scene3D {
	static World world = null;
	static Graphics3D graphics3D = null;
	static Light ambientLight;
	static Light fillLight;
	static Light[] spotLights;
	static Group[] carGroups;
	static Node[] buttonNodes;
	static float[] carRotation;
	static Camera mainCamera;
	static Camera overviewCamera;
	static Mesh hiddenMesh;
	static Mesh[] markerMeshes;
	static Mesh[] sideMeshes;
	static float[][] markerOffsets;
	static float[][] sideOffsets;
	static float[] carZ;
	static float[] groupZ;
	static Node centerNode;
	static Node[] frontNodes;
	static Node[] rearNodes;
	static float[] centerOffset = new float[3];
	/**
	 * M3G user IDs looked up with world.find(); each one must match a node in the loaded file.
	 */
	static final int[] carNodeIds = new int[]{215, 243, 271, 290, 309, 328};
	static final int[] groupIds = new int[]{60, 355};
	static final int[] pairIds = new int[]{5, 1};
	static final int[] sideMeshIds = new int[]{71, 82, 88, 94, 100, 106, 112, 118};
	static final int[] markerIds = new int[]{124, 130, 136, 142, 148, 154, 160, 166};
	static final int[] buttonNodeIds = new int[]{385, 391, 397};
	static Group[][] duplicatedGroups;
	static Background background;
	static int animScale = 159;
	static final int[] sceneScales = new int[]{150, 150, 200, 600, 100, 1000};
	static final int[] sceneWidths = new int[]{245, 245, 245, 340, 214, 605};
	/**
	 * Each entry is a rectangle centred on the origin, given as four corners clockwise from
	 * top-left; the first three are 448 by 196.
	 */
	static final float[][][] quadCorners = new float[][][]{
			{{-224.0F, 98.0F}, {224.0F, 98.0F}, {224.0F, -98.0F}, {-224.0F, -98.0F}},
			{{-224.0F, 98.0F}, {224.0F, 98.0F}, {224.0F, -98.0F}, {-224.0F, -98.0F}},
			{{-224.0F, 98.0F}, {224.0F, 98.0F}, {224.0F, -98.0F}, {-224.0F, -98.0F}},
			{{-327.0F, 92.0F}, {327.0F, 92.0F}, {327.0F, -92.0F}, {-327.0F, -92.0F}},
			{{-193.0F, 92.0F}, {193.0F, 92.0F}, {193.0F, -92.0F}, {-193.0F, -92.0F}},
			{{-591.0F, 131.0F}, {591.0F, 131.0F}, {591.0F, -131.0F}, {-591.0F, -131.0F}}};
	static final String[] carNames = new String[]{"car1", "car2", "car3", "car4", "car5", "car6"};
	/**
	 * Bit masks for M3G scopes: a light lights a node, and a camera sees a node, only when their
	 * scopes share a bit. World nodes get 3, the ambient light 1, the fill light 32, the spot
	 * light 16, and the selected car 50 (32 + 16 + 2). So only that car receives the fill and spot
	 * light, while a camera with scope 3 still shares bit 2 with it.
	 */
	static int scopeMain = 3;
	static int scopeOther = 1;
	static int scopeSecondary = 32;
	static int scopeOverlay = 50;
	static int scopeFlags = 4;
	static int scopeBackground = 11;
	static int scopeCars = 3;
	static int scopeLights = 16;
	static boolean lightsEnabled = true;
	static boolean shadowsEnabled = true;
	static float ambientIntensity = 2.5F;
	static float fillIntensity = 0.4F;
	static float spotIntensity = 15.0F;
	static float[] cameraParams = new float[]{200.0F, 0.0F, 80.0F, -90.0F};
	static float[] sceneParams = new float[]{500.0F, 300.0F, 200.0F, 0.8F, 600.0F, 100.0F};
	static float fadeSpeed = 40.0F;
	static float fadeRate = 20.0F;

	/**
	 * Scales every light from its base value, so 0 gives darkness and 1 the full set; GameScene
	 * fades the scene with it.
	 */
	public static void setLightIntensity(float scale) {
		ambientLight.setIntensity(ambientIntensity * scale);
		fillLight.setIntensity(fillIntensity * scale);

		for (int i = 0; i < spotLights.length; ++i) {
			spotLights[i].setIntensity(spotIntensity * scale);
		}

	}

	public static void setScopeRecursive(Node node, int value) {
		node.setScope(value);

		try {
			// The Class.forName test works like instanceof Group; children get the same scope
			// recursively, and a failure is only printed.
			if (Class.forName("javax.microedition.m3g.Group").isInstance(node)) {
				for (int i = 0; i < ((Group) node).getChildCount(); ++i) {
					setScopeRecursive(((Group) node).getChild(i), value);
				}
			}
		} catch (Exception e) {
			System.out.println("setScope exp: " + e);
		}

	}

	public static void loadScene() {
		graphics3D = Graphics3D.getInstance();
		try {
			world = (World) Loader.load("/Scene_26(updateCkeckpt).m3g")[0];
		} catch (Exception e) {
			System.out.println("load m3g file exp: " + e);
		}

		GameEngine.loadProgress = 60;
		// Node 174 stays in the world but is never rendered.
		hiddenMesh = (Mesh) world.find(174);
		hiddenMesh.setRenderingEnable(false);
		createLights();
		createCars();
		setupCameras();
		collectMeshes();
		createBackground();
		// Scopes are applied to the whole tree first, which also overwrites the lights, so the
		// light scopes must be set after it.
		setScopeRecursive(world, scopeMain);

		for (int i = 0; i < spotLights.length; ++i) {
			spotLights[i].setScope(scopeLights);
		}

		setScopeRecursive(ambientLight, scopeOther);
		setScopeRecursive(fillLight, scopeSecondary);
	}

	private static void createLights() {
		ambientLight = (Light) world.find(2);
		ambientLight.setIntensity(ambientIntensity);
		ambientLight.setColor(0xFFFFFF);

		fillLight = new Light();
		fillLight.setMode(Light.AMBIENT);
		fillLight.setIntensity(fillIntensity);
		fillLight.setColor(0xFFFFFF);
		world.addChild(fillLight);
		// One spot light; with identity orientation it shines along its local -Z axis, the M3G
		// default direction.
		spotLights = new Light[1];

		for (int i = 0; i < spotLights.length; ++i) {
			spotLights[i] = new Light();
			spotLights[i].setMode(Light.SPOT);
			spotLights[i].setSpotAngle(90.0F);
			spotLights[i].setSpotExponent(128.0F);
			spotLights[i].setIntensity(spotIntensity);
			world.addChild(spotLights[i]);
			spotLights[i].setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
		}

	}

	private static void createCars() {
		// One group per level. The first six wrap scene nodes; later ones copy the earlier groups
		// in turn, so index 7 copies carGroups[1].
		carGroups = new Group[GameData.maxLevel + 1];
		carZ = new float[carNodeIds.length];
		frontNodes = new Node[3];
		rearNodes = new Node[3];

		for (int i = 0; i < carGroups.length; ++i) {
			if (i < carNodeIds.length) {
				carGroups[i] = new Group();
				world.addChild(carGroups[i]);
				Node node = (Node) world.find(carNodeIds[i]);
				((Group) node.getParent()).removeChild(node);
				carGroups[i].addChild(node);
				float[] translation = new float[3];
				node.getTranslation(translation);
				carZ[i] = translation[2];
				node.setTranslation(0.0F, 0.0F, 0.0F);
				node.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
				// Children 1 and 3 are kept only for the first three cars; enableCars() indexes
				// them with selectedIndex, so it needs an index below 3.
				if (i < 3) {
					frontNodes[i] = ((Group) node).getChild(1);
					rearNodes[i] = ((Group) node).getChild(3);
				}
			} else {
				carGroups[i] = ((Group) carGroups[i - carNodeIds.length].duplicate());
				world.addChild(carGroups[i]);
			}

			GameEngine.loadProgress = 70 + 2 * i;
		}

		buttonNodes = new Node[buttonNodeIds.length];

		for (int i = 0; i < buttonNodeIds.length; ++i) {
			buttonNodes[i] = (Node) world.find(buttonNodeIds[i]);
		}

		carRotation = new float[4];
		// Copies the first button node's orientation as an angle followed by an axis.
		buttonNodes[0].getOrientation(carRotation);
	}

	private static void setupCameras() {
		mainCamera = (Camera) world.find(3);
		adjustProjection(mainCamera);
		((Group) mainCamera.getParent()).removeChild(mainCamera);
		world.addChild(mainCamera);
		overviewCamera = (Camera) world.find(398);
		adjustProjection(overviewCamera);
	}

	private static void collectMeshes() {
		duplicatedGroups = new Group[groupIds.length][];
		groupZ = new float[groupIds.length];

		int i;
		for (i = 0; i < groupIds.length; ++i) {
			Group group = (Group) world.find(groupIds[i]);
			group.setRenderingEnable(false);
			// The template group is hidden and Levels.copyCounts[i] copies of it are added to the
			// world; the template's Z is kept in groupZ.
			duplicatedGroups[i] = new Group[Levels.copyCounts[i]];

			for (int j = 0; j < Levels.copyCounts[i]; ++j) {
				duplicatedGroups[i][j] = (Group) group.duplicate();
				world.addChild(duplicatedGroups[i][j]);
			}

			float[] translation = new float[3];
			group.getTranslation(translation);
			groupZ[i] = translation[2];
		}

		markerMeshes = new Mesh[markerIds.length];
		markerOffsets = new float[markerIds.length][3];

		for (i = 0; i < markerIds.length; ++i) {
			// Marker and side mesh translations are stored as base offsets.
			markerMeshes[i] = (Mesh) world.find(markerIds[i]);
			float[] translation = new float[3];
			markerMeshes[i].getTranslation(translation);

			for (int j = 0; j < 3; ++j) {
				markerOffsets[i][j] = translation[j];
			}
		}

		sideMeshes = new Mesh[sideMeshIds.length];
		sideOffsets = new float[sideMeshIds.length][3];

		for (i = 0; i < sideMeshIds.length; ++i) {
			sideMeshes[i] = (Mesh) world.find(sideMeshIds[i]);
			float[] translation = new float[3];
			sideMeshes[i].getTranslation(translation);

			for (int j = 0; j < 3; ++j) {
				sideOffsets[i][j] = translation[j];
			}
		}

		float[] translation = new float[3];
		centerNode = (Node) world.find(367);
		centerNode.getTranslation(translation);
		centerOffset[0] = translation[0];
		centerOffset[1] = translation[1];
		centerOffset[2] = translation[2];
	}

	public static void createBackground() {
		background = new Background();

		try {
			// The HUD background image tiles the view through REPEAT on both axes; any exception
			// here is ignored.
			background.setImage(new Image2D(Image2D.RGB, HudAssets.background));
			background.setCrop(0, 0, 208, 208);
			background.setImageMode(Background.REPEAT, Background.REPEAT);
		} catch (Exception e) {
		}

	}

	private static void adjustProjection(Camera camera) {
		float[] projection = new float[4];
		// getProjection fills in field of view, aspect, near and far. The aspect is forced to 1
		// for the square 208 px view, and the far plane is replaced with Levels.farClip.
		camera.getProjection(projection);
		projection[1] = 1.0F;
		camera.setPerspective(projection[0], projection[1],
				projection[2], Levels.farClip);
	}

	public static void switchView(int viewType) {
		switch (viewType) {
			case 0:
				// Poses the animations at time 159 * 62 = 9858 and shows every car.
				world.animate(animScale * 62);

				for (int i = 0; i < carGroups.length; ++i) {
					carGroups[i].setRenderingEnable(true);
				}
				break;
			case 1:
				// Overview: no background, full light, the overview camera, no car and only button
				// 0.
				world.setBackground(null);
				setLightIntensity(1.0F);
				world.setActiveCamera(overviewCamera);
				world.animate(0);
				setCarVisible(-1);
				setButtonVisible(0);
				break;
			case 2:
				// Race view starts dark so GameScene's intro can fade it in; cars are enabled with
				// their scopes and buttons are hidden.
				setLightIntensity(0.0F);
				world.setActiveCamera(mainCamera);
				world.animate(0);
				enableCars();
				setButtonVisible(-1);
		}

	}

	public static void enableCars() {
		for (int i = 0; i < carGroups.length; ++i) {
			// Every car first goes back to the plain world scope before the selected one is raised
			// to scopeOverlay. Its children 1 and 3 are then returned to scopeMain, so they miss
			// the fill and spot light.
			carGroups[i].setRenderingEnable(true);
			setScopeRecursive(carGroups[i], scopeMain);
		}

		setScopeRecursive(carGroups[GameScene.selectedIndex],
				scopeOverlay);
		setScopeRecursive(frontNodes[GameScene.selectedIndex],
				scopeMain);
		setScopeRecursive(rearNodes[GameScene.selectedIndex],
				scopeMain);
	}

	public static void renderScene(Graphics g) {
		// Binding, rendering and releasing happen together each frame, so the Graphics is free
		// again for the 2D HUD.
		graphics3D.bindTarget(g);
		graphics3D.render(world);
		graphics3D.releaseTarget();
	}

	public static void setCarVisible(int index) {
		for (int i = 0; i < carGroups.length; ++i) {
			carGroups[i].setRenderingEnable(false);
		}

		// An index of -1 leaves every car hidden.
		if (index != -1) {
			carGroups[index].setRenderingEnable(true);
		}

	}

	public static void setButtonVisible(int index) {
		for (int i = 0; i < buttonNodes.length; ++i) {
			buttonNodes[i].setRenderingEnable(false);
		}

		if (index != -1) {
			buttonNodes[index].setRenderingEnable(true);
		}

	}
}
